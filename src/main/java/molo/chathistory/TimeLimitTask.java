/*
 * Runs from the handler after onData delivers the recorder's data. It tells the user the recording
 * time limit was reached and puts the controller in the recorded state, with highlight text colors
 * and matching buttons, all under the controller's lock.
 */
package molo.chathistory;

import android.widget.Toast;

import molo.appr.OfflineService;
import molo.appr.R;

final class TimeLimitTask implements Runnable {
	final VoiceRecordController owner;

	TimeLimitTask(final VoiceRecordController controller) {
		this.owner = controller;
	}

	public final void run() {
		VoiceRecordController controller = owner;
		synchronized (controller) {
			Toast.makeText(
					owner.activity,
					OfflineService.instance
							.getString(R.string.recording_Time_Limit), Toast.LENGTH_SHORT).show();
			owner.state = owner.STATE_RECORDED;
			owner.currentTextColor = owner.colorHighlight;
			owner.activity.voiceTimeText
					.setTextColor(owner.currentTextColor);
			owner.activity.voiceMsgText
					.setTextColor(owner.currentTextColor);
			owner.activity.voiceMsgText.setText("");
			owner.updateMainButton();
			owner.updatePlayButton();
		}
	}
}
