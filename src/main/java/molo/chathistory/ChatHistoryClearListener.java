/*
 * Leaves selection mode on the chat history screen: resets the title and the bottom panel to state
 * 10000, empties the selected messages, requests the room info again and drops the popup
 * reference.
 */
package molo.chathistory;

import android.view.View;

final class ChatHistoryClearListener implements View.OnClickListener {

	final ChatHistoryActivity activity;
	ChatHistoryClearListener(final ChatHistoryActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		activity.updateTitle();
		activity.switchBottomPanel(10000);
		activity.selectedMessages.clear();
		activity.requestRoomInfo();
		activity.popupWindow = null;
	}

}
