/*
 * Message-button handler for group mode 9: sends a notice for the panel's chatroom key through
 * MessageController, opens ChatHistoryActivity for that room with type 4, then clears the face
 * bitmap and dismisses the panel.
 */
package molo.main.contacts;

import android.content.Intent;
import android.view.View;

import gs.molo.moloapp.controller.MessageController;

import molo.chathistory.ChatHistoryActivity;

final class JoinGroupChatListener implements android.view.View.OnClickListener {
	final FriendPanel panel;
	
	JoinGroupChatListener(FriendPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View v) {
    	MessageController.sendNotice(panel.chatroomKey);
		Intent intent = new Intent();
		intent.setClass(panel.activity, ChatHistoryActivity.class);
		intent.putExtra("roomid", panel.chatroomKey);
		intent.putExtra("type", 4);
		panel.activity.startActivity(intent);
		panel.faceBitmap = null;
		panel.dialog.dismiss();
	}
}
