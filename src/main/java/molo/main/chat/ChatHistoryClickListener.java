/*
 * Opens ChatHistoryActivity for the room of a tapped chat list row. It reads the ChatItemHolder
 * stored as the clicked view's tag and starts the activity from the adapter's activity under
 * request code 3.
 */
package molo.main.chat;

import android.content.Intent;
import android.view.View;

import molo.appr.OfflineService;
import molo.chathistory.ChatHistoryActivity;

final class ChatHistoryClickListener implements View.OnClickListener {
	final ChatListAdapter adapter;

	@Override
	public final void onClick(View view) {
		ChatItemHolder holder = (ChatItemHolder) view.getTag();
		Intent intent = new Intent();
		intent.setClass(adapter.activity, ChatHistoryActivity.class);
		// Room types 2, 4 and 5 send type 4. Every other type sends the room's getRoomerMoloID
		// value as the Friends string.
		if (holder.room.roomType == 2 || holder.room.roomType == 4 || holder.room.roomType == 5) {
			intent.putExtra("type", 4);
		} else {
			// The room must exist in the chat manager or this throws.
			intent.putExtra("Friends", (new StringBuilder()).append(OfflineService.model.chatManager.getChatRoom(
					holder.room.getChatRoomID()).roomInfo.getRoomerMoloID()).toString());
		}
		intent.putExtra("startFrom", adapter.activity.getClass().getName());
		intent.putExtra("roomid", holder.room.getChatRoomID());
		adapter.activity.startActivityForResult(intent, 3);
	}

	ChatHistoryClickListener(ChatListAdapter chatlistadapter) {
		adapter = chatlistadapter;
	}
}
