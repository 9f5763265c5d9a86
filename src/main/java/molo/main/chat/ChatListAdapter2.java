/*
 * Feeds an ExpandableListView with groups of chat rooms or search hits, and builds a recycled row
 * view for each group title and each child. A group's count decides its child source: 0 reads
 * getChildren and shows search hit counts, any other value reads getFirstGroupChildren and shows
 * normal room rows. Child rows are bound by ChatListChildHolder, and their taps go to one shared
 * ChatListClickListener. The adapter also holds two pieces of shared state: per-room avatar key
 * lists in memberCache, and the open search result cursor in searchCursor. setItems resets both
 * before the list is redrawn.
 */
package molo.main.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.greenrobot.dao.query.LazyList;

import gs.molo.moloapp.image.CircleLinearLayout;
import gs.molo.moloapp.image.NetworkImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import molo.appr.R;
import molo.main.MainActivity;

/**
 * Adapter for the room list ExpandableListView.<br />
 * Each group is a ChatGroup; depending on its kind, the children are
 * search results or rooms.
 */
public final class ChatListAdapter2 extends BaseExpandableListAdapter {

	// value to set from outside
	public String searchKeyword = "";
	/**
	 * Holds ChatGroup objects only; every accessor below casts its elements to ChatGroup.
	 */
	public List groups = null;	// ArrayList<ChatGroup>
	
	// system values
	MainActivity activity = null;
	private ChatListFragment roomCache = null;
	/**
	 * Maps a chatroom key to at most four member keys for the four-part group avatar;
	 * ChatListChildHolder fills it lazily and setItems empties it.
	 */
	HashMap memberCache = null;
	ChatDateFormatter timeFormatter = null;
	/**
	 * Set by ChatListClickListener when a search row is opened; the adapter closes it when the
	 * items are replaced.
	 */
	LazyList searchCursor = null;
	
	// Listeners
	View.OnClickListener childClickListener = new ChatListClickListener(this);

	public ChatListAdapter2(MainActivity activity, ChatListFragment cache)
	{
		this.activity = activity;
		this.roomCache = cache;
		this.groups = new ArrayList();
		this.memberCache = new HashMap();
		this.timeFormatter = new ChatDateFormatter();
	}
	
	/**
	 * Replaces all groups and redraws the list. The old search cursor is closed first so that it
	 * is not left open once its rows disappear.
	 */
	public final void setItems(List newGroups)
	{
		if(searchCursor != null)
		{
			searchCursor.close();
			searchCursor = null;
		}
		
		groups.clear();
		groups.addAll(newGroups);
		// Clearing the member cache makes group avatars be rebuilt from fresh member lists on the
		// next bind.
		memberCache.clear();
		notifyDataSetChanged();
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// A count of 0 marks a search group, whose children come from getChildren; any other count
		// reads getFirstGroupChildren. getChildrenCount and getGroupView use the same rule.
		if(((ChatGroup)groups.get(groupPosition)).count == 0){
			return ((ChatGroup)groups.get(groupPosition)).getChildren().get(childPosition);
		}else{
			return ((ChatGroup)groups.get(groupPosition)).getFirstGroupChildren().get(childPosition);
		}
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		ChatListChildHolder holder;	
		
		// A new row is inflated only when there is no recycled view; the reminder icon, unread
		// badge and delete button are hidden once, because this list never shows them.
		if (convertView == null) {
			holder = new ChatListChildHolder(this, (byte) 0);
			convertView = LayoutInflater.from(activity).inflate(R.layout.chatlist_item, null);
			
			holder.rootLayout = (FrameLayout)convertView.findViewById(R.id.ll_list_item);
			holder.rootLayout.setOnClickListener(childClickListener);
			holder.multiHead = (CircleLinearLayout)convertView.findViewById(R.id.ll_multiHead);
			holder.headRight = (LinearLayout) convertView.findViewById(R.id.ll_mulitHead_R);
			holder.headLeft = (LinearLayout) convertView.findViewById(R.id.ll_mulitHead_L);
			holder.imageLeftTop = (NetworkImageView)convertView.findViewById(R.id.iv_LT_multiImageView);
			holder.imageLeftBottom = (NetworkImageView)convertView.findViewById(R.id.iv_LB_multiImageView);
			holder.imageRightTop = (NetworkImageView)convertView.findViewById(R.id.iv_RT_multiImageView);
			holder.imageRightBottom = (NetworkImageView)convertView.findViewById(R.id.iv_RB_multiImageView);
			holder.face = (NetworkImageView)convertView.findViewById(R.id.img_chatlistitem_face);
			holder.nickname = (TextView)convertView.findViewById(R.id.lbl_chatlist_item_nickname);
			holder.memberCount = (TextView)convertView.findViewById(R.id.lbl_chatlist_item_member_num);
			convertView.findViewById(R.id.img_chatlist_item_onremind).setVisibility(View.GONE);
			holder.lastMessage = (TextView)convertView.findViewById(R.id.lbl_chatlist_item_lastmsg);
			convertView.findViewById(R.id.img_newscount).setVisibility(View.GONE);
			convertView.findViewById(R.id.btn_chatlist_item_deleter).setVisibility(View.GONE);
			holder.time = (TextView)convertView.findViewById(R.id.lbl_chatlist_item_time);
			holder.arrow = (ImageView) convertView.findViewById(R.id.iv_chatlist_arrow_right);
			
			convertView.setTag(holder);
		}else{
			holder = (ChatListChildHolder)convertView.getTag();
		}
		
		// Binding runs on every call, so a recycled row always shows the current group and
		// position.
		holder.bind((ChatGroup)groups.get(groupPosition), childPosition);
		convertView.setEnabled(true);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Returns 0 when there are no groups; otherwise it uses the same count rule as getChild.
		return (groups.size() > 0)?
				(((ChatGroup)groups.get(groupPosition)).count == 0?
				((ChatGroup)groups.get(groupPosition)).getChildren().size():
				((ChatGroup)groups.get(groupPosition)).getFirstGroupChildren().size()):0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ChatListGroupHolder holder;
		if (convertView == null) {
			LayoutInflater li = LayoutInflater.from(activity);
			holder = new ChatListGroupHolder(this, (byte) 0);
			convertView = li.inflate(R.layout.grouplist_title, null);
			
			holder.textView = (TextView)convertView.findViewById(R.id.tv_GroupTitle);
			holder.imageView = (ImageView)convertView.findViewById(R.id.img_arrow);
			
			convertView.setTag(holder);
		}else{
			holder = (ChatListGroupHolder)convertView.getTag();
		}
		
		ChatGroup group = (ChatGroup)groups.get(groupPosition);
		String title = "";
		// Only counts 0 and 1 get a title such as "Text(5)", with the child total in brackets; any
		// other count leaves the title empty.
		switch(group.count){
		case 0:
			title = group.text +  "(" + group.getChildren().size() + ")";
			break;
		case 1:
			title = group.text + "(" + group.getFirstGroupChildren().size() + ")";
			break;
		}
		holder.textView.setText(title);
		// The arrow image follows the group's enabled flag rather than isExpanded.
		holder.imageView.setImageResource(group.enabled?
				R.drawable.but_under_1:
				R.drawable.but_under_2);
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable, so taps are handled only by the click listener on each
		// row's root layout.
		return false;
	}
}
