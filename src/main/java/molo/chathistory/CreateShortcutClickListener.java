/*
 * Opens CreateShortCutActivity for the current chat room.
 */
package molo.chathistory;

import android.content.Intent;
import android.view.View;

import molo.setting.CreateShortCutActivity;

final class CreateShortcutClickListener implements View.OnClickListener {
	CreateShortcutClickListener(ChatSettingsActivity act) {
		this.activity = act;
	}

	final ChatSettingsActivity activity;

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity.activity, CreateShortCutActivity.class);
		// This key is "roomId", unlike the "roomid" extra used by the other settings listeners, so
		// the receiving activity must read this exact spelling.
		intent.putExtra("roomId", activity.chatRoomInfo.getChatRoomID());
		activity.startActivity(intent);
	}
}
