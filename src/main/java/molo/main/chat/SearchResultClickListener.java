package molo.main.chat;

import android.content.Intent;
import android.view.View;

import molo.appr.R;
import molo.chathistory.ChatHistoryActivity;

/**
 * Opens the chat history for a tapped search result. It passes the room ID, the message ID and the
 * search key, so that the history can locate and highlight that message.
 */
final class SearchResultClickListener implements View.OnClickListener {

	final ChatSearchAdapter adapter;
	
	SearchResultClickListener(ChatSearchAdapter searchAdapter) {
		adapter = searchAdapter;
	}
	
	@Override
	public final void onClick(View v) {
		
		// The tag is the SearchChildHolder set in getChildView; its hit is the record bound at the
		// last bind of the row.
		SearchChildHolder holder = (SearchChildHolder) v.getTag();
		
		switch(v.getId()){
		case R.id.ll_list_item:
			Intent intent = new Intent(adapter.activity.activity, ChatHistoryActivity.class);
			// These extras match the single-hit path of ChatListClickListener, so both routes open
			// the history in the same way.
			intent.putExtra("startFrom", adapter.activity.activity.getClass().getName());
			intent.putExtra("roomid", holder.hit.content);
			intent.putExtra("searchMsgID", holder.hit.msgId);
			intent.putExtra("searchKey", adapter.activity.searchKey);
			adapter.activity.activity.startActivity(intent);
			break;
		}
	}
}
