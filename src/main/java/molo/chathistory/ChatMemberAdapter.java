/*
 * Supplies the avatar grid of group members for ChatHistoryActivity, fetching each cell's image
 * through the activity's avatarLoader by the member's key. A null member list shows as empty.
 */
package molo.chathistory;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import gs.molo.moloapp.chat.ChatGroupMember;
import gs.molo.moloapp.image.NetworkImageView;

import java.util.List;

import molo.appr.OfflineService;
import molo.appr.R;

public final class ChatMemberAdapter extends BaseAdapter{

	/**
	 * Set from outside; it must hold ChatGroupMember items, since getView casts each one.
	 */
	public List members;	
	LayoutInflater inflater;
	ChatHistoryActivity activity;
	
	public ChatMemberAdapter(ChatHistoryActivity activity) {
		super();		
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
	}

	@Override
	public final int getCount() {
		return this.members != null ? this.members.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		return this.members != null ? this.members.get(position) : null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		MemberViewHolder holder;
		if (convertView == null) {
			holder = new MemberViewHolder(this);
			convertView = inflater.inflate(R.layout.chat_member_head_item, null);
			holder.avatar = (NetworkImageView) convertView.findViewById(R.id.image);
			// Square cells one eighth of the screen width; for example, 1080 px gives 135 x 135.
			// This is set only on inflation, and recycled views keep it.
			holder.avatar.setLayoutParams(new FrameLayout.LayoutParams(OfflineService.screenWidth/8, OfflineService.screenWidth/8));
			convertView.setTag(holder);
		} else {
			holder = (MemberViewHolder) convertView.getTag();
		}
		
		// Stores the row position on the image under R.id.image_tag, refreshed on every bind,
		// including binds of recycled views.
		holder.avatar.setTag(R.id.image_tag, position);
		activity.avatarLoader.loadAvatar(((ChatGroupMember) members.get(position)).getMoloKey(), holder.avatar);
		return convertView;
	}
	
}
