/*
 * Leaves search mode: closes and drops the current message list, requests the room info again,
 * clears the search text and hides the search panel, bottom bar and search bar.
 */
package molo.chathistory;

import android.view.View;

final class ChatHistoryResetListener implements View.OnClickListener {
	final ChatHistoryActivity activity;
	
	ChatHistoryResetListener(ChatHistoryActivity activity){
		this.activity = activity;
	}
	
	public void onClick(View view){
		// Nulling the field after close keeps later code from reusing the closed list.
		if(activity.messageList != null){
			activity.messageList.close();
			activity.messageList = null;
		}
		activity.requestRoomInfo();
		activity.searchEditText.setText("");
		activity.searchPanel.setVisibility(View.GONE);
		activity.bottomBar.setVisibility(View.GONE);
		activity.searchBar.setVisibility(View.GONE);
		activity.searchPanel.setVisibility(View.GONE);
	}
}
