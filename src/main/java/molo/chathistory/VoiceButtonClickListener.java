/*
 * Handles taps on the main button according to the controller's state. From idle it starts a take;
 * while recording it stops and either keeps or rejects the take; from paused, recorded or playing
 * it finishes and sends. It shares the recorder, handler and tasks with the other voice listeners,
 * and each path ends by updating the buttons or resetting to idle.
 */
package molo.chathistory;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import molo.appr.OfflineService;
import molo.appr.R;

final class VoiceButtonClickListener implements View.OnClickListener {
	final VoiceRecordController owner;

	VoiceButtonClickListener(final VoiceRecordController controller) {
		this.owner = controller;
	}

	public final void onClick(View view) {
		VoiceRecordController vrc = owner;
		switch (owner.state) {
		case 0:
			owner.keepScreenOn();
			owner.touchProgress = 0;
			owner.activity.popupWindow.dismiss();
			owner.lastClickTime = 0L;
			// Recording starts only when the voice call controller's state is 17. Any other value
			// shows a can't-record toast and leaves the state idle.
			if (OfflineService.model.voiceCallController.state.intValue() == 17) {
				synchronized (vrc) {
					// STATE_START equals STATE_RECORDING, so this enters the recording state.
					vrc.state = vrc.STATE_START;
					vrc.recordTime.setTime(0L);
					vrc.updateMainButton();
					vrc.updatePlayButton();
					vrc.activity.voiceMsgPanel.setVisibility(View.VISIBLE);
					vrc.activity.voiceMsgText.setVisibility(View.VISIBLE);
					vrc.recordLayout.setVisibility(View.VISIBLE);
					vrc.playLayout.setVisibility(View.VISIBLE);
					vrc.progressBar.setSecondaryProgress(0, vrc.colorProgress);
					vrc.progressBar.setPrimaryProgress(0, vrc.colorProgressBg);
					vrc.activity.voiceTimeText.setText("00:00");
					vrc.activity.voiceMsgText
							.setText(OfflineService.instance
									.getString(R.string.string_btn_voice_recording));
					vrc.mainText.setText(OfflineService.instance
							.getString(R.string.string_btn_voice_stop));
					vrc.recorder.start();
					break;
				}
			} else {
				Toast.makeText(
						OfflineService.instance,
						OfflineService.instance
								.getString(R.string.string_cantrecord),
						Toast.LENGTH_LONG).show();
				break;
			}
		case 1:
			owner.allowScreenOff();
			synchronized (vrc) {
				Log.e("", "stopRecord");
				vrc.state = vrc.STATE_RECORDED;
				vrc.recorder.stop();
				// Zero minutes and zero seconds means under one second (600 ms, for example); such
				// a take is discarded and the UI reset to idle.
				if ((vrc.recordTime.getTime() / 60000 % 60 == 0)
						&& (vrc.recordTime.getSeconds() == 0)) { 
					// 錄音時間過短
					Toast.makeText(
							vrc.activity,
							OfflineService.instance
									.getString(R.string.recording_Time_Too_Short),
							Toast.LENGTH_SHORT).show();
					vrc.progressBar.setPrimaryProgress(0,
							vrc.colorProgressBg);
					vrc.handler.postDelayed(vrc.hideTask, vrc.resetDelay);
					vrc.resetUi();
					break;
				} else {
					vrc.voiceData = vrc.recorder.audioData;
					vrc.currentTextColor = vrc.colorHighlight;
					vrc.activity.voiceTimeText.setTextColor(vrc.currentTextColor);
					vrc.activity.voiceMsgText.setTextColor(vrc.currentTextColor);
					vrc.activity.voiceMsgText.setText("");
					vrc.updateMainButton();
					vrc.updatePlayButton();
				}
			}
			break;
			
		case 3:
		case 2:	
		case 4:
			owner.allowScreenOff();
			// Disabled while finishing; resetUi below enables it again.
			owner.progressBar.setEnabled(false);
			owner.recorder.stop();
			if (owner.player != null) {
				owner.player.interrupt();
				owner.player = null;
				owner.handler.removeCallbacks(owner.timerTask);
			}
			owner.voiceData = owner.recorder.getData();
			Log.i("voiceRecord", "voiceMainClickListener  STATES_STOP:"
					+ owner.recordTime.getSeconds());
			if ((owner.recordTime.getTime() / 60000 % 60 == 0)
					&& (owner.recordTime.getSeconds() <= 0)) { 
				
				Toast.makeText(
						owner.activity,
						OfflineService.instance
								.getString(R.string.recording_Time_Too_Short),
						Toast.LENGTH_SHORT).show();
				owner.progressBar.setPrimaryProgress(0,
						owner.colorProgressBg);
			} else {
				owner.activity.voiceRecordPanel.setVisibility(View.GONE);
				// Sending waits 30 ms on the handler and reads recorder.audioData and recordTime
				// at that point. resetUi below does not change recordTime, so the sent length is
				// still this take's.
				owner.handler.postDelayed(owner.sendTask, 30L);
			}
			owner.resetUi();
			// The hide runs 100 ms later, after resetUi has already put the panel back to idle.
			owner.handler.postDelayed(owner.hideTask, 100L);
			break;
		}
	}

}
