/*
 * Applies UI updates posted to it. Code 1 hides the loading bar, attaches chatAdapter to the list
 * and scrolls to the bottom unless the chat panel is shown.
 */
package molo.chathistory;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class ChatUiHandler extends Handler {

	final ChatHistoryActivity activity;

	ChatUiHandler(ChatHistoryActivity ctx) {
		super();
		activity = ctx;
	}
	@Override
	public void handleMessage(Message msg) {
		// Any other what value is ignored.
		switch (msg.what) {
			case 1:
				activity.loadingBar.setVisibility(View.GONE);
				activity.messageListView.setAdapter(activity.chatAdapter);
				if (!activity.chatPanel.isShown()) {
					activity.scrollToBottom();
				}
				break;
		}
	}
}
