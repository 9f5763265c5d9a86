/*
 * Opens ChatBackgroundTypeSetActivity for the current room, passing along the caller tag and the
 * room id.
 */
package molo.chathistory;

import android.content.Intent;
import android.view.View;

import molo.gui.other.set.ChatRoom.ChatBackgroundTypeSetActivity;

final class ChatBackgroundClickListener implements View.OnClickListener {
	ChatBackgroundClickListener(ChatSettingsActivity act) {
		this.activity = act;
	}

	final ChatSettingsActivity activity;

	@Override
	public void onClick(View v) {
		// The result comes back under request code 999, which the receiving side has to match.
		activity.activity.startActivityForResult(
				new Intent(activity.activity, ChatBackgroundTypeSetActivity.class).putExtra("BackGroundSetCaller", activity.backgroundSetCaller)
						.putExtra("roomid", activity.chatRoomInfo.getChatRoomID()), 999);
	}
}
