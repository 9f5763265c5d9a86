/*
 * Backs the member list of the edit-category screen with two lists: items, the members as loaded,
 * and selectedItems, the members still displayed. setItems fills both with the same users.
 * Confirmed removals take members out of selectedItems only and set changed, which lets
 * EditCategorySaveListener compare the two lists on save.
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

import molo.appr.R;
import molo.ser.model.MoloUser;

public final class EditFriendListAdapter
        extends BaseAdapter
{
    EditFriendCategoryActivity activity;
    EditFriendListAdapter self;
    private List items;
    List selectedItems;

    /**
     * Set to true once a removal is confirmed; it starts false, and nothing in this class resets
     * it.
     */
    boolean changed;
    View.OnClickListener clickListener;

    public EditFriendListAdapter(final EditFriendCategoryActivity activity0)
    {
        items = new ArrayList();
        selectedItems = new ArrayList();
        changed = false;
        clickListener = new EditFriendRemoveClickListener(this);
        activity = activity0;
        self = this;
    }

    public final List getItems()
    {
        return items;
    }

    /**
     * Both lists get the same entries, so right after a load there is no difference between them.
     */
    public final void setItems(final List list)
    {
        items.clear();
        items.addAll(list);
        selectedItems.clear();
        selectedItems.addAll(list);
        notifyDataSetChanged();
    }

    public final List getSelectedItems()
    {
        return selectedItems;
    }

    /**
     * Rewrites only the displayed list; items keeps the loaded entries, so a later save sees the
     * difference.
     */
    public final void setSelectedItems(final List list)
    {
        selectedItems.clear();
        selectedItems.addAll(list);
        notifyDataSetChanged();
    }

    public final boolean isChanged()
    {
        return changed;
    }

    @Override
    public final int getCount()
    {
        // The row count follows the displayed list, not the loaded one.
        return selectedItems.size();
    }

    @Override
    public final Object getItem(final int position)
    {
        // Rows read selectedItems by index directly, so getItem returns null and getItemId returns
        // 0 and neither is relied on.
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
        final EditFriendListViewHolder holder;
        View v;

        // A fresh row wires its remove button once, tagged with the holder so the click listener
        // can find the row's friend; visibility 0 is View.VISIBLE.
        if (view == null)
        {
            final LayoutInflater inflater = LayoutInflater.from(activity);
            holder = new EditFriendListViewHolder(this);
            v = inflater.inflate(R.layout.contact_listcontent, null);
            holder.container = (FrameLayout) v.findViewById(R.id.ll_list_item);
            holder.faceImage = (NetworkImageView) v.findViewById(R.id.img_list_face);
            holder.nicknameText = (TextView) v.findViewById(R.id.lbl_list_nickname);
            holder.removeButton = (Button) v.findViewById(R.id.btn_LiftDelete);
            holder.removeButton.setVisibility(0);
            holder.removeButton.setTag(holder);
            holder.removeButton.setOnClickListener(clickListener);
            v.setTag(holder);
        }
        else
        {
            v = view;
            holder = (EditFriendListViewHolder) ((View) view).getTag();
        }
        final MoloUser item = (MoloUser) selectedItems.get(index);
        // A null entry leaves the recycled row's previous friend, text and avatar in place.
        if (item != null)
        {
            holder.friend = item;
            holder.nicknameText.setText(item.getShowName());
            activity.loadingView.loadAvatar(item.getMoloKey(), holder.faceImage);
        }
        return v;
    }
}
