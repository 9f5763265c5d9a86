/*
 * Binds the invitation users to list rows and serves as the inner adapter of the add-friend
 * screen's group. Rows are recycled through FriendViewHolder, which carries the chatroom key and
 * moloid for the shared click listener. Each bind also labels how the user was added and tints
 * blacklisted users. It also asks ContactSyncHelper for a refresh of users added more than a day
 * ago.
 */
package molo.addfriend;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import gs.molo.moloapp.notifier.ContactSyncHelper;
import gs.molo.moloapp.image.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.ser.model.MoloUser;

public final class FriendAdapter extends BaseAdapter

{
	AddFriendActivity activity;
	/**
	 * A private copy replaced by setItems, so later changes to the caller's list are not seen.
	 */
	private List items;
	private View.OnClickListener itemClickListener;
	
	// one day, in seconds
	private long refreshIntervalSeconds = 86400L;
	
	public FriendAdapter(AddFriendActivity activity) {
		this.itemClickListener = new FriendItemClickListener(this);
		this.activity = activity;
		this.items = new ArrayList();
	}
	
	@Override
	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0L;
	}

	public final void setItems(List items) {
		this.items.clear();
		this.items.addAll(items);
		this.notifyDataSetChanged();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		FriendViewHolder holder;

		if (convertView == null) {
			LayoutInflater localLayoutInflater = LayoutInflater
					.from(this.activity);

			holder = new FriendViewHolder(this);

			convertView = localLayoutInflater.inflate(
					R.layout.addfriend_listcontent, null);

			holder.container = ((LinearLayout) convertView
					.findViewById(R.id.ll_list_item));
			holder.avatar = ((NetworkImageView) convertView.findViewById(R.id.img_list_face));
			holder.nameView = ((TextView) convertView.findViewById(R.id.lbl_list_nickname));
			holder.timeView = ((TextView) convertView.findViewById(R.id.lbl_list_msg));
			holder.actionView = ((TextView) convertView.findViewById(R.id.lbl_list_comment));
			holder.messageView = ((TextView) convertView.findViewById(R.id.tv_MemberNum));
			convertView.setTag(holder);
			// The row's click listener sits on the container and reads the holder from its tag.
			holder.container.setTag(holder);

		} else {
			holder = (FriendViewHolder) convertView.getTag();

		}

		// Holder fields are overwritten on each bind, so a recycled row never keeps the previous
		// user's keys.
		MoloUser user  = ((MoloUser) this.items.get(position));
		holder.userId = user.getChatroomKey();
		holder.moloKey = String.valueOf(user.getMoloid());
		// The elapsed milliseconds are converted to whole seconds to compare with
		// refreshIntervalSeconds.
		long seconds = (System.currentTimeMillis() - user.getAddFriendTime()) / 1000L;;
		
		System.out.println("ChatroomKey " + user.getChatroomKey());

		Log.e("seconds", String.valueOf(seconds));
		String controller;
		if (user != null) {
			controller = user.getName();
			holder.nameView.setText(controller);
			// For example, a user added 2 days ago gives 172800 seconds, above 86400. A refresh is
			// then requested for that moloid on every bind of the row.
			if (seconds > this.refreshIntervalSeconds) {
				ContactSyncHelper helper =this.activity.friendManager;
				ContactSyncHelper.notifySystemText(holder.moloKey);
			}


			// Unknown add-by codes fall back to the same add_By_Other label as code 0.
			switch (user.getAddBy())
			{
			case 0:
				controller = OfflineService.instance.getString(R.string.add_By_Other);
				break;
			case 1:
				controller = OfflineService.instance.getString(R.string.add_By_QRcode);
				break;
			case 2:
				controller = OfflineService.instance.getString(R.string.add_By_Contact);
				break;
			case 3:
				controller = OfflineService.instance.getString(R.string.add_By_PublicID);
				break;
			case 4:
				controller = OfflineService.instance.getString(R.string.add_By_Friend_Intro);
				break;
			case 5:
				controller = OfflineService.instance.getString(R.string.add_By_Shaking);
				break;
			default:
				controller = OfflineService.instance.getString(R.string.add_By_Other);
			}
			holder.actionView.setText(controller);
			List lists = OfflineService.model.friendManager.getBlacklistStore().friendNames;
			// Membership is checked with the moloid string, so the blacklist names must hold
			// moloids in that same string form.
			if (lists.contains(holder.moloKey))
			{
				holder.container.setBackgroundColor(this.activity.getResources().getColor(R.color.friend_base_color));
			}
			else
			{
				holder.container.setBackgroundColor(this.activity.getResources().getColor(R.color.friendList_news));
			}
			holder.container.setOnClickListener(this.itemClickListener);

			this.activity.imageLoader.loadPerson(user, holder.avatar);
		}

		return convertView;
	}
}
