/*
 * Opens the group member screen for the current room, passing the room's chatroom key as
 * "groupid".
 */
package molo.chathistory;

import android.content.Intent;
import android.view.View;

import gs.molo.moloapp.group.GroupMemberActivity;

final class OpenGroupMembersListener implements View.OnClickListener {
	final ChatHistoryActivity activity;

	OpenGroupMembersListener(ChatHistoryActivity ctx) {
		activity = ctx;
	}
	@Override
	public void onClick(View v) {
		Intent newmem = new Intent();
		newmem.setClass(activity.self, GroupMemberActivity.class);
		// 找到相關的Group的冊號
		newmem.putExtra("groupid", activity.self.currentRoom.roomInfo.getChatroomKey());
		activity.self.startActivity(newmem);
	}
}
