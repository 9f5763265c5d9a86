/*
 * Resets the screen after history is cleared: it updates the title, empties the selection,
 * re-requests room info, switches the bottom panel and clears pendingAction.
 */
package molo.chathistory;

import molo.gui.utils.Counter;

final class ClearHistoryAction implements Counter {
	final ChatHistoryActivity activity;

	ClearHistoryAction(ChatHistoryActivity ctx) {
		activity = ctx;
	}
	@Override
	public int count() {
		activity.updateTitle();
		activity.switchBottomPanel(10000);
		activity.selectedMessages.clear();
		activity.requestRoomInfo();
		activity.switchBottomPanel(10000);
		activity.pendingAction = null;
		return 2;
	}
}
