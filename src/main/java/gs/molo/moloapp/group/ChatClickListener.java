/*
 * Opens one room's chat history from the popup. A tap sends a notice for the room through
 * MessageController and starts ChatHistoryActivity with the id under "roomid", expecting a result
 * with request code 3. It then clears the popup's cached avatar bitmap and dismisses the dialog.
 */
package gs.molo.moloapp.group;

import android.content.Intent;
import android.view.View;

import gs.molo.moloapp.controller.MessageController;

import molo.chathistory.ChatHistoryActivity;

final class ChatClickListener implements View.OnClickListener {
	final GroupPageHost popup;
	final String roomId;

	ChatClickListener(GroupPageHost paramFriendActionPopup, String paramString) {
		this.popup = paramFriendActionPopup;
		this.roomId = paramString;
	}

	public final void onClick(View paramView) {
		MessageController.sendNotice(this.roomId);
		Intent intent = new Intent();
		intent.setClass(popup.activity, ChatHistoryActivity.class);
		intent.putExtra("roomid", this.roomId);
		popup.activity.startActivityForResult(intent, 3);
		popup.avatarBitmap = null;
		popup.dialog.dismiss();
	}
}
