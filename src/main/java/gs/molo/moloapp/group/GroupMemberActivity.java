/*
 * Shows a group's members in an expandable list, split into joined and invited sections, with a
 * name search and an invite button for the owner. onCreate sends requestRemove for the group id
 * from the intent, and replies reach handleMessage while the screen is resumed: 13016 brings the
 * GroupRoom, 13051 a member list merged with its states, 13007 an invite result and 13025 a
 * cancel-invite result. populateMembers rebuilds groupSections, which the adapter shows and
 * searchMembers filters.
 */
package gs.molo.moloapp.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import gs.molo.moloapp.chat.ChatGroupMember;
import gs.molo.moloapp.notify.GroupNotifier;
import gs.molo.moloapp.util.MessageFactory;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.moloProcActivity;
import molo.gui.image.AvatarImageLoader;
import molo.ser.model.GroupRoom;
import molo.ser.model.RoomSummary;
import molo.ser.model.ListedRoomData;

/**
 * 그룹채팅방에 참가한 회원들의 명단을 보여준다.
 */
public class GroupMemberActivity extends moloProcActivity implements RoomEventListener {
	

	GroupMemberActivity selfActivity = null;
	MemberListAdapter memberAdapter = null;
	AutoCompleteTextView searchInput = null;
	
	private Button inviteButton = null;
	private Button searchButton = null;
	
	LinearLayout searchLayout = null;
	LinearLayout searchClearLayout = null;
	private LinearLayout searchExitLayout = null;
	
	TextView notFoundText = null;
	ExpandableListView memberListView = null;
	
	List groupSections = null;
	private GroupRoom groupInfo = null;
	String groupId = "";	
	public boolean isOwner = false;
	
	private GroupNotifier groupService = null;
	public AvatarImageLoader imageLoader = null;
	
	
	/////////////////////////////////////////////////////////////////////////////
	// Member Search
	/////////////////////////////////////////////////////////////////////////////
	// 첫 구획의 회원들중 이름에 검색어가 들어있는 회원들만 보여준다.
	@SuppressWarnings("unchecked")
	void searchMembers(String keyword) {
		// Matching ignores case and looks for the keyword inside the room name, so "Ki" finds
		// "kim". Only section 0 is searched, which holds the joined members when there are any and
		// the invited ones otherwise.
		List found = new ArrayList();
		for (RoomSummary room : (List<RoomSummary>) ((ListedRoomData) groupSections.get(0)).members) {
			if (room.getRoomName().toLowerCase().contains(keyword.toLowerCase())) {
				found.add(room);
			}
		}
		selfActivity.dismissLoading();
		// A match replaces the adapter's sections with one expanded section; no match hides the
		// list and shows the not-found text.
		if (found.size() > 0) {
			List sections = new ArrayList();
			sections.add(new ListedRoomData(3, getString(R.string.member2), found));
			memberAdapter.setGroups(sections);
			memberListView.setVisibility(View.VISIBLE);
			notFoundText.setVisibility(View.GONE);
			expandAllGroups();
		} else {
			memberListView.setVisibility(View.GONE);
			notFoundText.setVisibility(View.VISIBLE);
		}
	}
	
	/////////////////////////////////////////////////////////////////////////////
	// Member View Update
	/////////////////////////////////////////////////////////////////////////////
	private void populateMembers(List members) {
		// The sections are rebuilt from scratch on every call.
		groupSections.clear();		

		List groupJoinMembers = new ArrayList();
		List invitedMembers = new ArrayList();
		
		//friend list그룹
		List friendlist = new ArrayList();
		for (int i=0; i<members.size(); i++) {

			// isOwner is set when your own key has state 1, and once set it stays true here, so
			// the invite button stays visible.
			if (((ChatGroupMember)members.get(i)).getMoloKey().equals(OfflineService.model.selfManager.getUserInfo().getMoloKey()) && ((ChatGroupMember)members.get(i)).getState() == 1) {
				isOwner = true;
			}
			
		   // Keys of known friends in state 0 or 1 are collected for one requestBatch at the end.
		   if (OfflineService.model.friendManager.getPlayerByKey(((ChatGroupMember)members.get(i)).getMoloKey()) != null  && (((ChatGroupMember)members.get(i)).getState() == 0 || 
				   ((ChatGroupMember) members.get(i)).getState() == 1) ) {
					friendlist.add(((ChatGroupMember)members.get(i)).getMoloKey());	
			}
			
			// State 0 goes to the invited section and state 1 to the joined one; members in any
			// other state are left out of both.
			if (((ChatGroupMember)members.get(i)).getState() == 0) {
				invitedMembers.add(((ChatGroupMember)members.get(i))); 		
				continue;
			}
			
			if (((ChatGroupMember)members.get(i)).getState() == 1) {
					groupJoinMembers.add(((ChatGroupMember)members.get(i))); 					
				} 			
		}

		// Group Members
		if (groupJoinMembers.size() > 0) {
			// The joined section is added first, so it is index 0 whenever it exists.
			groupSections.add(new ListedRoomData(3, getString(R.string.member2), groupJoinMembers));
		}		
		
		// Invited Members 
		if (invitedMembers.size() > 0) {
			groupSections.add(new ListedRoomData(3, getString(R.string.invite_member), invitedMembers));
		}
		
		
		if (isOwner) {
			inviteButton.setVisibility(View.VISIBLE);
		} 

		memberAdapter.setGroups(groupSections);
		GroupNotifier.requestBatch(friendlist);
	}

	/////////////////////////////////////////////////////////////////////////////
	// Expand Group
	/////////////////////////////////////////////////////////////////////////////
	final void expandAllGroups() {
		for (int i = 0; i < memberAdapter.getGroupCount(); i++) {
			memberListView.expandGroup(i);
		}
		memberAdapter.notifyDataSetChanged();
	}	
	///////////////////////////////////////////////////////////////////////////////
	// Update
	///////////////////////////////////////////////////////////////////////////////	
	public final void reloadGroup() {
		// Sends the same request that onCreate sends for this group id.
		GroupNotifier.requestRemove(groupId);
	}
	
	/////////////////////////////////////////////////////////////////////////////
	// Handle Message
	/////////////////////////////////////////////////////////////////////////////
	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Object... args) {
		
		boolean result = false;
		switch((Integer)args[0]) {
			case 13016: {
				groupInfo = (GroupRoom) args[1];
				// Calls requestAccept with the room's chatroom key, then builds the sections from
				// its members.
				GroupNotifier.requestAccept(groupInfo.getChatroomKey());
				populateMembers(groupInfo.loadMembers());
				
				
				if (memberListView.getAdapter() == null) {
					memberListView.setAdapter(memberAdapter);					
				}
				expandAllGroups();	
				selfActivity.dismissLoading();
				break;
			}
			case 13051: {

				 List allMembers = (List) args[1];
				 List members =groupInfo.loadMembers();
     			 // For example, a received member whose entry in the group info has state 3
     			 // becomes 0 and is shown as invited; members with no matching entry keep their
     			 // own state.
     			 for (int i = 0; i < allMembers.size(); i++) {
     				 for (int j = 0; j < members.size(); j++) {
     					 // Each member takes the state of its own entry in the current group info.
     					 if (!((ChatGroupMember)allMembers.get(i)).getMoloKey().equals(((ChatGroupMember)members.get(j)).getMoloKey())) {
     						 continue;
     					 }
     					 if (((ChatGroupMember)members.get(j)).getState() != 1) {
     						((ChatGroupMember)allMembers.get(i)).setState((byte)0);
     					 } else if (((ChatGroupMember)members.get(j)).getState() == 1) {
     						 ((ChatGroupMember)allMembers.get(i)).setState((byte)1);
     					 }
     				 }
     			 }
				
				populateMembers(allMembers);				
				break;
			}
			case 13007: {
				result = (Boolean) args[1];
				selfActivity.dismissLoading();
				// A successful invite reloads the group; a failed one only shows a toast.
				if (result) {
					reloadGroup();
				} else {
					this.showToast(R.string.hint_Inivte_Fail);
				}
				break;
			}
			case 13025:
				result = (Boolean) args[1];
				// The group is reloaded whether or not the cancel succeeded.
				GroupNotifier.requestRemove(groupId);
				this.showToast(result ? R.string.cancel_invite_success : R.string.cancel_invite_failed);
				break;
		}
	}
	
	TextWatcher searchWatcher = new SearchTextWatcher(this);
	
	View.OnClickListener clickListener = new SearchClickListener(this);
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only request code 0 with result code 1 is handled; the keys in the "member" extra are
		// sent with groupId to requestMembers.
		if (requestCode == 0 && resultCode == 1) {
			selfActivity.showLoading();
			String[] memberKeys = data.getStringArrayExtra("member");
			GroupNotifier.requestMembers(groupId, memberKeys);
		}
	}
	
	
	@Override
	public void onBackPressed() {
		// Back first clears the search text, then closes the search bar, and only then leaves the
		// screen.
		if (!TextUtils.isEmpty(searchInput.getText())) {
			searchInput.setText("");
		} else if (searchLayout.getVisibility() == View.VISIBLE) {
			searchLayout.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		selfActivity = this;
		groupSections = new ArrayList();
		groupService = OfflineService.injector.getGroupNotifier();
		imageLoader = new AvatarImageLoader(this);
		groupId = getIntent().getExtras().getString("groupid");
		
		View view = selfActivity.getLayoutInflater().inflate(R.layout.group_members, null);
		//------------------------------------
		((TextView)view.findViewById(R.id.tv_title)).setText(getString(R.string.title_ChooseMember));
		
		inviteButton = (Button)view.findViewById(R.id.btn_Invite);
		inviteButton.setOnClickListener(clickListener);
		
		searchButton = (Button)view.findViewById(R.id.btn_title_choose_search);
		searchButton.setOnClickListener(clickListener);
		
		searchLayout = (LinearLayout)view.findViewById(R.id.ll_title_choose_search);
		searchInput = (AutoCompleteTextView)view.findViewById(R.id.ACT_ChooseSearch);
		searchInput.addTextChangedListener(searchWatcher);
		
		searchClearLayout = (LinearLayout)view.findViewById(R.id.ll_choose_search_clear);
		searchClearLayout.setVisibility(View.GONE);
		searchClearLayout.setOnClickListener(clickListener);
		
		searchExitLayout = (LinearLayout)view.findViewById(R.id.ll_choose_search_exit);
		searchExitLayout.setOnClickListener(clickListener);
		
		notFoundText = (TextView)view.findViewById(R.id.tv_NotFound);
		
		memberAdapter = new MemberListAdapter(selfActivity);
		memberListView = (ExpandableListView)view.findViewById(R.id.elv_Members);
		memberListView.setAdapter(memberAdapter);
		//------------------------------------
		GroupNotifier.requestRemove(groupId);
		setContentView(view);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Posts message 13055 when the screen closes.
		Message msg = MessageFactory.createMessage(13055);
		OfflineService.model.postMessage(msg);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The listener is registered only while resumed, so replies that arrive while paused are
		// not handled here.
		groupService.removeListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		groupService.addListener(this);
	}
}
