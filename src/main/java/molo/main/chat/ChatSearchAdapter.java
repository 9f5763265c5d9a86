package molo.main.chat;

import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import gs.molo.moloapp.database.BaseMessage;
import gs.molo.moloapp.image.NetworkImageView;

import molo.app.util.EmoticonParser;
import molo.appr.R;
import molo.chat.message.ChatMessageConverter;

/**
 * Lists the messages that matched a search, read from the owning ChatSearchActivity's roomList,
 * under one fixed group. Each child row converts its BaseMessage to a MsgRecord on every bind. The
 * record's fields supply the row's name, avatar, highlighted text and time. Taps go to one shared
 * SearchResultClickListener, which reads the bound record back from the view tag. The group title
 * shows the hit count and the search key.
 */
final class ChatSearchAdapter extends BaseExpandableListAdapter {
	
	final ChatSearchActivity activity;
	View.OnClickListener clickListener = new SearchResultClickListener(this);
	
	public ChatSearchAdapter(ChatSearchActivity chatSearchActivity) {
		activity = chatSearchActivity;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The group position is ignored because there is only one group.
		return activity.roomList.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
				
		SearchChildHolder holder;	
		
		if (convertView == null) {
			holder = new SearchChildHolder(this, (byte) 0);
			// The same row layout as the chat list is reused; the group avatar, member count,
			// reminder icon, badge and delete button are hidden once, when the row is created.
			convertView = LayoutInflater.from(activity.activity).inflate(R.layout.chatlist_item, null);
			
			holder.rootLayout = (FrameLayout)convertView.findViewById(R.id.ll_list_item);
			holder.rootLayout.setOnClickListener(clickListener);			
			
			convertView.findViewById(R.id.ll_multiHead).setVisibility(View.GONE);
			
			holder.face = (NetworkImageView)convertView.findViewById(R.id.img_chatlistitem_face);
			holder.face.setVisibility(View.VISIBLE);
			holder.nickname = (TextView)convertView.findViewById(R.id.lbl_chatlist_item_nickname);
			convertView.findViewById(R.id.lbl_chatlist_item_member_num).setVisibility(View.GONE);
			convertView.findViewById(R.id.img_chatlist_item_onremind).setVisibility(View.GONE);
			holder.lastMessage = (TextView)convertView.findViewById(R.id.lbl_chatlist_item_lastmsg);
			convertView.findViewById(R.id.img_newscount).setVisibility(View.GONE);
			convertView.findViewById(R.id.btn_chatlist_item_deleter).setVisibility(View.GONE);
			holder.time = (TextView)convertView.findViewById(R.id.lbl_chatlist_item_time);
			
			convertView.setTag(holder);
		}else{
			holder = (SearchChildHolder)convertView.getTag();
		}
		
		// The hit is stored on the holder so that the click listener can read its content and
		// msgId later.
		holder.hit = ChatMessageConverter.toChatData(
				(BaseMessage)holder.adapter.activity.roomList.get(childPosition));
		holder.nickname.setText(holder.hit.fileKey);
		holder.adapter.activity.avatarLoader.loadAvatar(
				holder.hit.localPath, holder.face);
		
		// The record's remoteUrl is shown as the message line, with the search key highlighted.
		Spannable newName = EmoticonParser.parseEmoticonsHighlight(
				holder.adapter.activity.activity,
				"01\t"+holder.hit.remoteUrl,
				holder.adapter.activity.searchKey,
				EmoticonParser.MODE_FOREGROUND, "#0000FF");
		holder.lastMessage.setText(newName);
		holder.time.setText(holder.adapter.activity.dateFormatter.formatTime(
				holder.hit.sendTime));

		convertView.setEnabled(true);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return activity.roomList.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns a constant, since there is a single group and its data is held by the activity.
		return 1;
	}

	@Override
	public int getGroupCount() {
		return 1;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		SearchGroupHolder holder;
		if (convertView == null) {
			LayoutInflater li = LayoutInflater.from(activity.activity);
			holder = new SearchGroupHolder(this, (byte) 0);
			convertView = li.inflate(R.layout.grouplist_title, null);
			
			holder.title = (TextView)convertView.findViewById(R.id.tv_GroupTitle);
			
			// The expand arrow is hidden because the single group is never meant to collapse.
			convertView.findViewById(R.id.img_arrow).setVisibility(View.GONE);
			
			convertView.setTag(holder);
		}else{
			holder = (SearchGroupHolder)convertView.getTag();
		}
		
		// The title format gets the number of hits first and then the search key.
		holder.title.setText(String.format(
				holder.adapter.activity.getString(R.string.chat_search_contain),
				holder.adapter.activity.roomList.size(),
				holder.adapter.activity.searchKey));
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable; taps reach SearchResultClickListener through each row's
		// root layout.
		return false;
	}
}
