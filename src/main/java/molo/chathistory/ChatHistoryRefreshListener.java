/*
 * Scrolls the chat list to the bottom on click by delegating to the activity's scrollToBottom.
 */
package molo.chathistory;

import android.view.View;

final class ChatHistoryRefreshListener implements View.OnClickListener {
    final ChatHistoryActivity activity;
    
    ChatHistoryRefreshListener(ChatHistoryActivity activity) {
    	this.activity = activity;
    }

    public void onClick(View view) {
		activity.scrollToBottom();
	}
    
}
