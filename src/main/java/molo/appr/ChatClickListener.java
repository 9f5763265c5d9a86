/*
 * Call-screen button that opens the chat room of the current contact.
 */
package molo.appr;

import android.content.Intent;
import android.view.View;

import gs.molo.moloapp.util.MessageFactory;
import molo.chathistory.ChatHistoryActivity;

/**
 * Opens the chat room with the person on the call, as the contact panel does: message 11001 for
 * the room, then the chat history screen.
 */
final class ChatClickListener implements View.OnClickListener {
	final VoipActivity activity;

	ChatClickListener(VoipActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Without a contact there is no room key, so the tap does nothing.
		if (activity.contact == null) {
			return;
		}
		String roomKey = activity.contact.getChatroomKey();
		OfflineService.model.postMessage(MessageFactory.createMessage(11001, roomKey));
		Intent intent = new Intent();
		intent.setClass(activity, ChatHistoryActivity.class);
		// The same room key goes into message 11001 and the roomid extra; request code 3
		// identifies this result in onActivityResult.
		intent.putExtra("roomid", roomKey);
		activity.startActivityForResult(intent, 3);
	}
}
