/*
 * Toggles a friend's selection when its row is tapped in FriendChooseAdapter, using the holder's
 * position to find the friend.
 */
package molo.friendcategory;

import android.view.View;

import java.util.List;

import molo.appr.R;
import molo.ser.model.MoloUser;

final class FriendSelectClickListener implements View.OnClickListener
{
	final FriendChooseAdapter adapter;

	FriendSelectClickListener(final FriendChooseAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public final void onClick(final View v)
	{
		final FriendItemHolder holder = (FriendItemHolder) v.getTag();

		final int id = v.getId();

		// Clicks from any view other than the row container are ignored.
		if (id == R.id.ll_list_item)
		{
			final MoloUser item = (MoloUser) adapter.items.get(holder.position);
			final List<MoloUser> selFriends = adapter.activity.getSelectedFriends();

			// A selected friend is removed from the list getSelectedFriends returns, while an
			// unselected one is added through addSelectedFriend; in both cases the rows are
			// redrawn afterwards.
			if (selFriends.contains(item))
			{
				selFriends.remove(item);
			}
			else
			{
				adapter.activity.addSelectedFriend(item);
			}

			adapter.notifyDataSetChanged();
		}
	}
}
