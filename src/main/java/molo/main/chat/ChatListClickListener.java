package molo.main.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import gs.molo.moloapp.database.BaseMessage;

import molo.DataStructure.ChatRoomState;
import molo.DataStructure.MsgRecord;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.chat.message.ChatMessageConverter;
import molo.chathistory.ChatHistoryActivity;

/**
 * Opens the right screen when a row of ChatListAdapter2 is tapped. For a normal room it opens the
 * chat history. For a search row it opens either the search result list or, with a single hit, the
 * chat history scrolled to that message. The adapter's searchCursor is updated here and later
 * closed by setItems.
 */
final class ChatListClickListener implements View.OnClickListener {

	final ChatListAdapter2 adapter;
	
	ChatListClickListener(ChatListAdapter2 adapter)
	{
		this.adapter = adapter;
	}
	
	@Override
	public final void onClick(View v) {
		
		// The tag is the ChatListChildHolder set in getChildView; its group and position find the
		// tapped child.
		ChatListChildHolder holder = (ChatListChildHolder) v.getTag();
		Intent intent = null;
		
		// ROOT LAYOUT: must open room
		if(v.getId() == R.id.ll_list_item)
		{
			intent = new Intent();
			ChatGroup group = holder.group;
			
			if(group.count != 0)
			{
				ChatRoomState state = (ChatRoomState)group.getFirstGroupChildren().get(holder.position);
				intent.setClass(adapter.activity, ChatHistoryActivity.class);
				intent.putExtra("roomid", state.getChatRoomID());
				
				// Room types other than 2, 4 and 5 also pass the owner's ID as "Friends"; types 2,
				// 4 and 5 pass "type" 4 instead.
				if (state.roomType != 2
						&& state.roomType != 4
						&& state.roomType != 5) {
					intent.putExtra("Friends", "" + OfflineService.model.friendManager.getPlayerByCrid(
							state.getChatRoomID()).getRoomerMoloID());
				} else {
					intent.putExtra("type", 4);
				}
			}else{
				// store the search result in session:
				// first, release the old record
				if(adapter.searchCursor != null && !adapter.searchCursor.equals(group.getLazyChildren(
						holder.position.intValue())))
				{
					// The previous cursor is closed only when it is a different object from the
					// new result, so reopening the same row does not close the cursor it is about
					// to reuse.
					adapter.searchCursor.close();
				}
				
				// get the search result
				adapter.searchCursor = group.getLazyChildren(holder.position.intValue());
				
				// decide which page to open
				if(adapter.searchCursor.size() > 1) // open the list
				{
					// set the search cache 
					OfflineService.model.chatManager.getMsgObserver().setSearchResults(
							adapter.searchCursor);
					intent.setClass(adapter.activity, ChatSearchActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("searchKey", adapter.searchKeyword);
					bundle.putString("roomName", holder.nickname.getText().toString());
					bundle.putLong("lastTalkTime", group.getChild(holder.position.intValue()).getLastMsgTime());
					// The member count is passed only when the row shows it, which in bind means
					// room types 2 and 4.
					if (holder.memberCount.getVisibility() == View.VISIBLE) {
						bundle.putString("memberNum", holder.memberCount.getText().toString());
					}
					intent.putExtras(bundle);
				}else{ // open the Chat Page
					intent.setClass(adapter.activity, ChatHistoryActivity.class);
					MsgRecord record = ChatMessageConverter.toChatData(
							(BaseMessage)adapter.searchCursor.get(0));
					// With a single hit, the room ID and message ID come from the first hit,
					// converted to a MsgRecord.
					intent.putExtra("roomid", record.content);
					intent.putExtra("searchMsgID", record.msgId);
					intent.putExtra("searchKey", adapter.searchKeyword);
				}
			}
			
			// Every path records the starting activity's class name before the activity is
			// started.
			intent.putExtra("startFrom", adapter.activity.getClass().getName());
			adapter.activity.startActivity(intent);
		}
	}
}
