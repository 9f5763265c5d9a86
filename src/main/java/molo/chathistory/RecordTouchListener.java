/*
 * Implements hold-to-record on the main button. A press in idle starts the recorder, moves update
 * the hint, and release or cancel stops the recorder and either keeps the take or rejects it as
 * too short. It shares the state, recorder and views with the controller and the click listener.
 * Returning false lets a press in any other state reach the view's own click handling.
 */
package molo.chathistory;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.util.Date;

import molo.appr.OfflineService;
import molo.appr.R;

final class RecordTouchListener implements View.OnTouchListener {
	final VoiceRecordController owner;

	RecordTouchListener(final VoiceRecordController controller) {
		this.owner = controller;
	}

	public final boolean onTouch(View view, MotionEvent event) {
		int action = event.getAction();
		// Only a hold begun in idle is recorded here; any other press is the main button's tap.
		if (owner.state != (action == 0 ? owner.STATE_IDLE : owner.STATE_RECORDING)) {
			return false;
		}
		float y;
		float x;
		switch (action) {
		case 0:
			// touchTime starts the 200 ms throttle that move events check.
			owner.touchTime = new Date().getTime();
			owner.touchProgress = 0;
			owner.activity.popupWindow.dismiss();

			synchronized (owner) {
				// The state is set before the buttons are updated, so updateMainButton and
				// updatePlayButton show the recording look; recordTime is zeroed so the time
				// counts from the press.
				owner.state = owner.STATE_RECORDING;
				owner.recordTime.setTime(0L);
				owner.updateMainButton();
				owner.updatePlayButton();
				owner.activity.voiceMsgPanel.setVisibility(View.VISIBLE);
				owner.activity.voiceMsgText.setVisibility(View.VISIBLE);
				owner.recordLayout.setVisibility(View.VISIBLE);
				owner.playLayout.setVisibility(View.VISIBLE);
				owner.progressBar.setSecondaryProgress(owner.touchProgress,
						owner.colorProgress);
				owner.progressBar.setPrimaryProgress(owner.touchProgress,
						owner.colorProgressBg);
				owner.activity.voiceTimeText.setText("00:00");
				owner.activity.voiceMsgText.setText(OfflineService.instance
						.getString(R.string.string_btn_voice_recording));
				owner.mainText.setText(OfflineService.instance
						.getString(R.string.string_btn_voice_stop));
				owner.recorder.start();
				
				break;
			}
		// ACTION_CANCEL and ACTION_UP both end the hold the same way.
		case 3:
		case 1:
			Log.i("Touch", "MotionEvent.ACTION_UP");
			owner.mainText.setText(OfflineService.instance
					.getString(R.string.hold_Recording));
			owner.progressBar.setPrimaryProgress(owner.touchProgress,
					owner.colorProgressBg);
			synchronized (owner) {
				Log.e("", "stopRecord");
				owner.state = owner.STATE_RECORDED;
				owner.recorder.stop();
				// A take shorter than one whole second reads zero minutes and zero seconds (800
				// ms, for example) and is rejected: a toast is shown, the panel is hidden after
				// resetDelay and the state returns to idle. Otherwise recorder.audioData becomes
				// voiceData and the panel shows the recorded state.
				if (!((owner.recordTime.getTime() / 60000 % 60 == 0) && (owner.recordTime
						.getSeconds()) == 0)) {
					owner.voiceData = owner.recorder.audioData;
					owner.currentTextColor = owner.colorHighlight;
					owner.activity.voiceTimeText
							.setTextColor(owner.currentTextColor);
					owner.activity.voiceMsgText
							.setTextColor(owner.currentTextColor);
					owner.activity.voiceMsgText.setText("");
					owner.updateMainButton();
					owner.updatePlayButton();
				} else {
					Toast.makeText(
							owner.activity,
							OfflineService.instance
									.getString(R.string.recording_Time_Too_Short),
							Toast.LENGTH_SHORT).show();
					owner.progressBar.setPrimaryProgress(owner.touchProgress,
							owner.colorProgressBg);
					owner.handler.postDelayed(owner.hideTask, owner.resetDelay);
					owner.resetUi();
				}
				break;				
			}
		case 2:
			// Move events are handled at most once per 200 ms, because each branch below sets
			// touchTime to now.
			if (owner.touchTime + 200L < new Date().getTime()) {
				owner.activity.voiceMsgPanel.setVisibility(View.VISIBLE);
				Log.i("Touch", "手指位置  x:" + event.getX() + "  y:"
						+ event.getY());
				x = event.getX();
				y = event.getY();
				// Outside the view's bounds the hint text is cleared. Inside, it reads
				// put_Off_Send whether or not the popup is showing; the message text is hidden
				// only when the popup is not showing.
				if ((x < 0.0F) || (y < 0.0F)
						|| (x > view.getWidth())
						|| (y > view.getHeight())) {
					owner.activity.voiceMsgText.setVisibility(View.VISIBLE);
					owner.activity.popupWindow.dismiss();
					owner.mainText.setText("");
					owner.touchTime = new Date().getTime();
				} else {
					if (owner.activity.popupWindow.isShowing()) {
						owner.mainText.setText(OfflineService.instance
								.getString(R.string.put_Off_Send));
						owner.progressBar.setPrimaryProgress(
								owner.touchProgress, owner.colorProgressBg);
						owner.touchTime = new Date().getTime();
					} else {
						owner.activity.voiceMsgText.setVisibility(View.GONE);
						owner.mainText.setText(OfflineService.instance
								.getString(R.string.put_Off_Send));
						owner.progressBar.setPrimaryProgress(
								owner.touchProgress, owner.colorProgressBg);
						owner.touchTime = new Date().getTime();
					}
				}
				
			} 
			
			break;
		default:
			return true;

		}
		return true;

	}
}
