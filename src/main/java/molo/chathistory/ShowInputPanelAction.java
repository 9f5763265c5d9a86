/*
 * Switches the bottom area to text input.
 */
package molo.chathistory;

import android.view.View;

import molo.gui.utils.Counter;

final class ShowInputPanelAction implements Counter {
	final ChatHistoryActivity activity;

	ShowInputPanelAction(ChatHistoryActivity ctx) {
		activity = ctx;
	}
	@Override
	public int count() {
		// INVISIBLE hides the emotion frame but keeps its layout space.
		activity.emotionFrame.setVisibility(View.INVISIBLE);
		activity.voicePanelHelper.actorPanel.setEditMode(true);
		// A visible voice panel has its recording cancelled and is queued for closing through
		// pendingAction.
		if (activity.voicePanel.getVisibility() == View.VISIBLE) {
			activity.noticeHelper.cancelRecording();
			activity.pendingAction = activity.closeVoicePanelAction;
		} else {
			activity.pendingAction = null;
		}
		return 2;
	}
}
