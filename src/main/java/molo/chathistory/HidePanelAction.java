/*
 * Closes voice input: it hides voicePanel, cancels any recording, hides voiceMsgPanel and clears
 * pendingAction.
 */
package molo.chathistory;

import android.view.View;

import molo.gui.utils.Counter;

final class HidePanelAction implements Counter {
	final ChatHistoryActivity activity;

	HidePanelAction(ChatHistoryActivity ctx) {
		activity = ctx;
	}
	@Override
	public int count() {
		activity.voicePanel.setVisibility(View.GONE);
		activity.noticeHelper.cancelRecording();
		activity.voiceMsgPanel.setVisibility(View.GONE);
		activity.pendingAction = null;
		return 2;
	}
}
