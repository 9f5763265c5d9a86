/*
 * Ends a search: it empties the input, closes and drops the result list, and restores the bottom
 * panel that was active before.
 */
package molo.chathistory;

import molo.gui.utils.Counter;

final class ClearSearchAction implements Counter {
	final ChatHistoryActivity activity;

	ClearSearchAction(ChatHistoryActivity ctx) {
		activity = ctx;
	}

	@Override
	public int count() {
		activity.inputEditText.setText("");
		if (activity.messageList != null) {
			activity.messageList.close();
		}
		activity.messageList = null;
		// Only states 10000 and 10002 are restored; any other lastPanelState leaves the panel as
		// it is.
		if (activity.lastPanelState == 10000)
			activity.switchBottomPanel(10000);
		else if (activity.lastPanelState == 10002)
			activity.switchBottomPanel(10002);
		activity.pendingAction = null;
		return 2;
	}
}
