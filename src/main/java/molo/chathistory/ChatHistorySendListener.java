/*
 * Sends the typed text on click, through the same sendTextMessage call the Enter-key listener
 * uses.
 */
package molo.chathistory;

import android.view.View;

final class ChatHistorySendListener implements View.OnClickListener {
	final ChatHistoryActivity activity;
	
	ChatHistorySendListener(ChatHistoryActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View view) {
		activity.sendTextMessage();
    }
}
