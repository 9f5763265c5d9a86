/*
 * Shows the matches of a chat search within one room. It takes the search results the message
 * observer holds as a greenDAO LazyList, plus the searchKey, roomName and memberNum intent extras.
 * It shows them through a ChatSearchAdapter over an expandable list with its first group opened.
 * roomList is closed in onDestroy; on resume, it is closed if the observer now holds a different
 * list, and then replaced by the current one.
 */
package molo.main.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import de.greenrobot.dao.query.LazyList;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.moloProcActivity;
import molo.gui.image.AvatarImageLoader;

public class ChatSearchActivity extends moloProcActivity {
	
	ChatSearchActivity activity = null;
	LazyList roomList = null;
	String searchKey = null;
	AvatarImageLoader avatarLoader;
	
	private TextView titleView = null;
	private TextView memberNumView = null;
	ChatDateFormatter dateFormatter = null; 
	
	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		activity = this;
		avatarLoader = new AvatarImageLoader(activity);
		LayoutInflater inflater = activity.getLayoutInflater();
		View rootView = inflater.inflate(R.layout.chat_search_list_activity, null);
		
		titleView = (TextView) rootView.findViewById(R.id.tv_title);
		titleView.setMaxEms(15);
		memberNumView = (TextView) rootView.findViewById(R.id.tv_title_num);
		dateFormatter = new ChatDateFormatter();
		
		// get lazy list
		roomList = OfflineService.model.chatManager.getMsgObserver().getSearchResults();
		
		// The activity must be started with extras; without them this Bundle is null and the next
		// line fails.
		Bundle data = this.getIntent().getExtras();
		searchKey = data.getString("searchKey");
		titleView.setText(data.getString("roomName"));
		
		String memberNum = data.getString("memberNum", null);
		memberNumView.setText(memberNum);
		// The member count line is hidden when memberNum is missing or empty.
		memberNumView.setVisibility(TextUtils.isEmpty(memberNum) ? View.GONE : View.VISIBLE);
		
		// get expandable list view
		ExpandableListView contactList = (ExpandableListView) rootView.findViewById(R.id.elv_ContactList);
		contactList.setAdapter(new ChatSearchAdapter(this));
		contactList.expandGroup(0);
		
		this.setContentView(rootView);
	}

    @Override
    protected void onDestroy() {
		if (this.roomList != null) {
			
			// close list first
			roomList.close();
			this.roomList = null;
		}
		super.onDestroy();
	};
	
	
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	// check list change
    	if (this.roomList != null) {
    		// A list the observer no longer returns is closed before it is replaced, since a
    		// LazyList can keep its cursor open.
    		if (!this.roomList.equals(OfflineService.model.chatManager.getMsgObserver().getSearchResults())) {
    			roomList.close();
    		}
    	}
    	
    	// update to newest list data
    	roomList = OfflineService.model.chatManager.getMsgObserver().getSearchResults();
    }	

}
