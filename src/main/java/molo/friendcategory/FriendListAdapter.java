/*
 * Shows the friends chosen for a new category on the create screen, each row with a remove button
 * that FriendRemoveClickListener confirms. A single items list is both displayed and edited:
 * FriendRemoveConfirmListener deletes from it, and getItems hands it to CreateCategorySaveListener
 * for sending.
 */
package molo.friendcategory;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import gs.molo.moloapp.image.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.ser.model.MoloUser;

public final class FriendListAdapter
        extends BaseAdapter
{
	CreateFriendCategoryActivity activity;
	FriendListAdapter self;
	List items;
	View.OnClickListener clickListener;

	public FriendListAdapter(final CreateFriendCategoryActivity activity0)
	{
		items = new ArrayList();
		clickListener = new FriendRemoveClickListener(this);
		activity = activity0;
		self = this;
	}

	public final List getItems()
	{
		return items;
	}

	/**
	 * Replaces the contents in place, so a reference already taken through getItems sees the new
	 * entries.
	 */
	public final void setItems(final List list)
	{
		items.clear();
		items.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public final int getCount()
	{
		return items.size();
	}

	@Override
	public final Object getItem(final int position)
	{
		// Rows read items by index directly, so getItem returns null and getItemId returns 0 and
		// neither is relied on.
		return null;
	}

	@Override
	public final long getItemId(final int position)
	{
		return 0L;
	}

	@Override
	public final View getView(final int index, final View view, final ViewGroup parent)
	{
		final FriendListViewHolder holder;
		View v;

		// A fresh row hides the message text (8 is View.GONE), labels and shows the remove button,
		// and tags the button with the holder for the click listener.
		if (view == null)
		{
			final LayoutInflater inflater = LayoutInflater.from(activity);
			holder = new FriendListViewHolder(this);
			v = inflater.inflate(R.layout.contact_listcontent, null);
			holder.messageText = (TextView) v.findViewById(R.id.lbl_list_msg);
			holder.messageText.setVisibility(8);
			holder.container = (FrameLayout) v.findViewById(R.id.ll_list_item);
			holder.faceImage = (NetworkImageView) v.findViewById(R.id.img_list_face);
			holder.nicknameText = (TextView) v.findViewById(R.id.lbl_list_nickname);
			holder.removeButton = (Button) v.findViewById(R.id.btn_LiftDelete);
			holder.removeButton.setText(OfflineService.instance.getString(R.string.string_remove));
			holder.removeButton.setVisibility(0);
			holder.removeButton.setTag(holder);
			holder.removeButton.setOnClickListener(clickListener);
			v.setTag(holder);
		}
		else
		{
			v = view;
			holder = (FriendListViewHolder) ((View) view).getTag();
		}
		final MoloUser item = (MoloUser) items.get(index);
		// A null entry leaves whatever the recycled row showed before.
		if (item != null)
		{
			holder.friend = item;
			holder.nicknameText.setText(item.getShowName());
			activity.loadingView.loadAvatar(item.getMoloKey(), holder.faceImage);
			// In mode 1, the friend whose id matches the activity's moloId cannot be removed, so
			// their button is hidden. A recycled row that hid it earlier shows it again for any
			// other friend.
			if (activity.mode == 1)
			{
				final long moloId = item.getMoloid();
				if (moloId == activity.moloId.longValue())
				{
					holder.removeButton.setVisibility(8);
				}
				else
				{
					holder.removeButton.setVisibility(0);
				}
			}
		}
		return v;
	}

}
