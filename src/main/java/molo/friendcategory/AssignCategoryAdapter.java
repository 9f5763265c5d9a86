/*
 * Lists categories in a single-choice picker and, while binding rows, writes the original and the
 * picked category names back onto FriendCategoryAssignActivity. Rows with a real id toggle the
 * choice through AssignCategorySelectListener, which changes activity.lastClassId and redraws
 * through self. Rows with id 0 open the edit screen through AssignCategoryEditListener. Each row's
 * AssignCategoryViewHolder carries the category id that both listeners read back.
 */
package molo.friendcategory;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gs.molo.moloapp.data.CategoryItems;

import java.util.ArrayList;
import java.util.List;

import molo.appr.R;
import molo.util.MoloUtils;

public final class AssignCategoryAdapter extends BaseAdapter
{
	FriendCategoryAssignActivity activity;
	/**
	 * Holds CategoryItems, cast on each access; getCount reports its size, so every position
	 * getView receives indexes into it.
	 */
	List categories;
	/**
	 * Reference to this adapter that the select listener uses to call notifyDataSetChanged.
	 */
	AssignCategoryAdapter self;
	private View.OnClickListener selectListener;
	View.OnClickListener editListener;

	public AssignCategoryAdapter(final FriendCategoryAssignActivity activity0)
	{
		categories = new ArrayList();
		selectListener = new AssignCategorySelectListener(this);
		editListener = new AssignCategoryEditListener(this);
		activity = activity0;
		self = this;
	}

	@Override
	public final int getCount()
	{
		return categories.size();
	}

	@Override
	public final Object getItem(final int position)
	{
		// Rows read categories directly, so getItem returns null and getItemId returns 0 and
		// neither is relied on.
		return null;
	}

	@Override
	public final long getItemId(final int position)
	{
		return 0L;
	}

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent)
	{
		final AssignCategoryViewHolder holder;
		View v;

		// A fresh row stores its holder on both the row and its container, so a click listener on
		// the container can get the holder from its tag.
		if (convertView == null)
		{
			final LayoutInflater inflater = LayoutInflater.from(activity);
			holder = new AssignCategoryViewHolder(this);
			v = inflater.inflate(R.layout.friendcategoryassign_adapter, null);
			holder.checkIcon = (ImageView) v.findViewById(R.id.img_friend_selector);
			holder.container = (LinearLayout) v.findViewById(R.id.ll_list_item);
			holder.container.setTag(holder);
			holder.container.setOnClickListener(editListener);
			holder.nameText = (TextView) v.findViewById(R.id.lbl_list_nickname);
			v.setTag(holder);
		}
		else
		{
			v = convertView;
			holder = (AssignCategoryViewHolder) ((View) convertView).getTag();
		}
		// Rows whose category id is 0 are reset to an unpicked row with the placeholder listener.
		if (((CategoryItems) categories.get(position)).getCategoryID() != 0L)
		{
			final CategoryItems item = (CategoryItems) categories.get(position);
			// The long id is narrowed to int for the holder and for comparison with the activity's
			// ids.
			int id = (int) item.getCategoryID();
			holder.categoryId = id;
			holder.nameText.setText(item.getName());
			// Binding is where activity.subtitle gets the name of the category matching classId,
			// so it is set only once that row has been drawn.
			if (activity.classId == id)
			{
				activity.subtitle = item.getName();
			}
			// The row matching lastClassId is checked and highlighted and its name becomes
			// activity.title; any other row is reset to unchecked, because a recycled view keeps
			// its old state.
			if (activity.lastClassId == id)
			{
				MoloUtils.setCheckBoxImage(holder.checkIcon, true);
				activity.title = item.getName();
				holder.container.setBackgroundResource(R.color.back_friend_choose_item);
			}
			else
			{
				MoloUtils.setCheckBoxImage(holder.checkIcon, false);
				holder.container.setBackgroundResource(R.color.friend_base_color);
			}
			// Listeners are set again on every bind because a recycled view may last have shown an
			// id-0 row wired to editListener.
			holder.container.setOnClickListener(selectListener);
			holder.container.setOnLongClickListener(null);
		}
		else
		{
			holder.categoryId = 0;
			holder.nameText.setText(((CategoryItems) categories.get(position)).getName());
			MoloUtils.setCheckBoxImage(holder.checkIcon, false);
			holder.container.setBackgroundResource(R.color.friend_base_color);
			holder.container.setOnClickListener(editListener);
		}
		return v;
	}
}
