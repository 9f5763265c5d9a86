/*
 * Opens the chat text for the friend's chat room key through the activity, then closes the detail
 * dialog.
 */
package molo.chathistory;

import android.view.View;

final class ExitRoomOnClickListener implements View.OnClickListener {

	final FriendDetailPanel owner;

	ExitRoomOnClickListener(final FriendDetailPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(final View v) {
		owner.activity.onChatText(owner.friend.getChatroomKey());
		owner.dialog.dismiss();
	}
}
