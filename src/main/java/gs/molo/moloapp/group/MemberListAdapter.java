/*
 * Feeds an expandable list of member sections. Each group is a ListedRoomData whose text titles
 * the header and whose members list holds the RoomSummary rows. Header and child rows are inflated
 * once and then recycled through GroupViewHolder and ChildViewHolder tags. One shared click
 * listener serves every child row. The adapter also creates one dialog and one GroupPageHost for
 * the activity. setGroups replaces the whole content and refreshes the list.
 */
package gs.molo.moloapp.group;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import gs.molo.moloapp.image.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

import molo.appr.R;
import molo.util.MoloUtils;
import molo.ser.model.ListedRoomData;
import molo.ser.model.RoomSummary;

public final class MemberListAdapter extends BaseExpandableListAdapter {
	GroupMemberActivity activity = null;

	/**
	 * The adapter's own list: setGroups copies the caller's elements into it, so later edits to
	 * the caller's list object do not reach the adapter.
	 */
	private List groups = null;
	GroupPageHost popup = null;
	Dialog dialog = null;

	/**
	 * One listener instance serves every child row and is given this adapter.
	 */
	View.OnClickListener clickListener = new MemberActionsClickListener(
			this);

	public MemberListAdapter(GroupMemberActivity paramGroupMemberActivity) {
		this.activity = paramGroupMemberActivity;
		this.groups = new ArrayList();
		this.dialog = new Dialog(paramGroupMemberActivity, R.style.dialog);
		this.popup = new GroupPageHost(paramGroupMemberActivity,
				this.dialog);
	}

	public final void setGroups(List paramList) {
		// This replaces the content rather than merging it, so an empty argument leaves zero
		// groups.
		this.groups.clear();
		this.groups.addAll(paramList);
		notifyDataSetChanged();
	}

	public final Object getChild(int paramInt1, int paramInt2) {
		// Returns null when the group has no members list; an out-of-range index still throws from
		// List.get.
		if (((ListedRoomData) this.groups.get(paramInt1)).members != null) {
			return ((ListedRoomData) this.groups.get(paramInt1)).members
					.get(paramInt2);
		}

		return null;
	}

	/**
	 * Ids are plain positions, which matches hasStableIds returning false.
	 */
	public final long getChildId(int paramInt1, int paramInt2) {
		return paramInt2;
	}

	public final View getChildView(int groupPosition, int childPosition,
			boolean paramBoolean, View paramView, ViewGroup paramViewGroup) {
		ChildViewHolder holder;
		// A row is inflated only when no recycled view is offered. Its holder becomes the view's
		// tag, so later binds skip findViewById.
		if (paramView == null) {
			LayoutInflater inflater = LayoutInflater
					.from(this.activity);
			holder = new ChildViewHolder(this, (byte) 0);
			paramView = inflater.inflate(R.layout.group_member_info, null);
			holder.avatar = (NetworkImageView) paramView
					.findViewById(R.id.img_face);
			holder.nickname = (TextView) paramView
					.findViewById(R.id.tv_nickname);

			// The listener is attached once per inflated row, not on every bind.
			paramView.setOnClickListener(this.clickListener);

			paramView.setTag(holder);
		} else {
			holder = (ChildViewHolder) paramView.getTag();
		}

		// Only the group index is stored in the holder; the member itself is kept in the avatar's
		// tag below.
		holder.position = groupPosition;

		RoomSummary user = (RoomSummary) ((ListedRoomData) this.groups
				.get(groupPosition)).members.get(childPosition);

		holder.nickname.setText(user.getRoomName());
		// Tagging the avatar with the RoomSummary lets any code holding that view recover the
		// member it shows.
		holder.avatar.setTag(user);

		 // The avatar is loaded by the activity's imageLoader, keyed by the member's chatroom key.
		 holder.owner.activity.imageLoader.loadAvatar(
				user.getChatroomKey(), holder.avatar);
		return paramView;
	}

	public final int getChildrenCount(int paramInt) {
		return ((ListedRoomData) this.groups.get(paramInt)).members.size();
	}

	public final Object getGroup(int paramInt) {
		if (this.groups != null) {

			return this.groups.get(paramInt);
		}

		return null;
	}

	public final int getGroupCount() {
		return this.groups.size();
	}

	public final long getGroupId(int paramInt) {
		return paramInt;
	}

	public final View getGroupView(int paramInt, boolean paramBoolean,
			View paramView, ViewGroup paramViewGroup) {
		GroupViewHolder holder;
		if (paramView == null) {
			LayoutInflater localLayoutInflater = LayoutInflater
					.from(this.activity);

			holder = new GroupViewHolder(this, (byte) 0);
			paramView = localLayoutInflater.inflate(R.layout.grouplist_title,
					null);
			holder.arrow = ((ImageView) paramView
					.findViewById(R.id.img_arrow));
			holder.titleLabel = ((TextView) paramView
					.findViewById(R.id.tv_GroupTitle));

			paramView.setTag(holder);
		} else {
			holder = (GroupViewHolder) paramView.getTag();
		}

		ListedRoomData group = (ListedRoomData) this.groups
				.get(paramInt);

		// The title is the section text followed by its member count in brackets, e.g. text
		// "Friends" with 3 members gives "Friends(3)".
		holder.titleLabel.setText(group.text + "(" + group.members.size() + ")");

		// paramBoolean is the group's expanded state, so the arrow image follows whether the
		// section is open.
		MoloUtils.setToggleImage(holder.arrow, paramBoolean);

		return paramView;
	}

	public final boolean hasStableIds() {
		return false;
	}

	/**
	 * The list itself treats no child as selectable; taps reach each row's own click listener
	 * instead.
	 */
	public final boolean isChildSelectable(int paramInt1, int paramInt2) {
		return false;
	}
}
