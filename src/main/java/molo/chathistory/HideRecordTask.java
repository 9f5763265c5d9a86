/*
 * Hides the voice message panel and dismisses the popup; the controller posts it after a delay.
 */
package molo.chathistory;

import android.view.View;

final class HideRecordTask implements Runnable {
	final VoiceRecordController owner;

	HideRecordTask(final VoiceRecordController controller) {
		this.owner = controller;
	}

	public final void run() {
		owner.activity.voiceMsgPanel.setVisibility(View.GONE);
		owner.activity.popupWindow.dismiss();
	}
}
