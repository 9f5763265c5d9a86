/*
 * Toggles the chat history between its search panel and the previous bottom panel. The search text
 * is cleared before either branch, and the member head bar is hidden after both.
 */
package molo.chathistory;

import android.view.View;

/**
 * First tap enters search mode 10004; a tap while in search closes the cursor, reloads the room
 * and returns to the mode active before search.
 */
final class ChatHistorySearchListener implements View.OnClickListener {
	final ChatHistoryActivity activity;
	
	ChatHistorySearchListener(ChatHistoryActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view){
		activity.searchEditText.setText("");
		if(activity.panelState != 10004){
			activity.switchBottomPanel(10004);
		}else{
			// The search result cursor is closed and dropped before the reload, so requestRoomInfo
			// starts with no result list.
			if(activity.messageList != null){
				activity.messageList.close();
				activity.messageList = null;
			}
			activity.requestRoomInfo();
			// Cleared together with the cursor whenever search ends.
			activity.pendingAction = null;
			// Only 10000 and 10002 are restored; any other previous mode stays in search.
			if (activity.lastPanelState == 10000) {
				activity.switchBottomPanel(10000);
			} else if (activity.lastPanelState == 10002) {
				activity.switchBottomPanel(10002);
			}
		}
		activity.memberHeadBar.setVisibility(View.GONE);
		activity.memberHeadContainer.setVisibility(View.GONE);
	}
}
