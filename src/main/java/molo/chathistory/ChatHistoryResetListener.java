package molo.chathistory;

import android.view.View;

/**
 * Ends a search: frees the result cursor, reloads room data and hides every search bar.
 */
final class ChatHistoryResetListener implements View.OnClickListener {
	final ChatHistoryActivity activity;
	
	ChatHistoryResetListener(ChatHistoryActivity activity){
		this.activity = activity;
	}
	
	public void onClick(View view){
		if(activity.searchCursor != null){
			activity.searchCursor.close();
			activity.searchCursor = null;
		}
		activity.requestRoomInfo();
		activity.searchInput.setText("");
		activity.searchPanel.setVisibility(View.GONE);
		activity.searchNavBar.setVisibility(View.GONE);
		activity.searchFilterBar.setVisibility(View.GONE);
		activity.searchHintBar.setVisibility(View.GONE);
	}
}
