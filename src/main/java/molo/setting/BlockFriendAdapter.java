/*
 * List adapter for blocked friends. setFriends copies the users into the adapter's own list and
 * refreshes the view. getView reuses rows through a ContactItemHolder kept in the view's tag. All
 * rows share one click listener, which learns which user was tapped from the button tag that
 * getView sets, and reaches the activity through this adapter.
 */
package molo.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import gs.molo.moloapp.image.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

import molo.appr.R;
import molo.ser.model.MoloUser;

/**
 * Adapter for the blocked-friend list; each row's button lifts the block of the user it shows.
 */
public final class BlockFriendAdapter extends BaseAdapter {

    /**
     * The adapter owns this list, so later changes to the list passed to setFriends do not show
     * until it is called again.
     */
    private final List friends = new ArrayList();
    private final View.OnClickListener unblockClickListener;

    final SettingsBlockFriendActivity activity;

    public BlockFriendAdapter(SettingsBlockFriendActivity activity) {
        this.activity = activity;
        // One listener serves every row. It is created with this adapter, which gives it access to
        // the activity.
        this.unblockClickListener = new BlockFriendClickListener(this);
    }

    /**
     * Copies the given users into the adapter's own list.
     */
    public final void setFriends(List friends) {
        this.friends.clear();
        this.friends.addAll(friends);
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return friends.size();
    }

    @Override
    public final Object getItem(int index) {
        return friends.get(index);
    }

    @Override
    public final long getItemId(int index) {
        // The id is the row position, so it does not stay with a user when setFriends replaces the
        // list.
        return index;
    }

    @Override
    public final View getView(int index, View convertView, ViewGroup parent) {
        ContactItemHolder holder;
        if (convertView == null) {
            holder = new ContactItemHolder(this);
            // The row is inflated without a parent, so a holder is built only for new views and
            // reused for recycled ones.
            convertView = LayoutInflater.from(activity).inflate(R.layout.contact_listcontent, null);

            holder.leftPanel = (FrameLayout) convertView.findViewById(R.id.ll_list_item);
            holder.selectPanel = (FrameLayout) convertView.findViewById(R.id.img_friend_selectPanel);
            holder.selectorImage = (ImageView) convertView.findViewById(R.id.img_friend_selector);
            holder.faceImage = (NetworkImageView) convertView.findViewById(R.id.img_list_face);
            holder.nicknameText = (TextView) convertView.findViewById(R.id.lbl_list_nickname);
            holder.actionButton = (Button) convertView.findViewById(R.id.btn_LiftHide);
            // Every row is an unblock row, so the button is set up only when the view is first
            // inflated.
            holder.actionButton.setVisibility(View.VISIBLE);
            holder.actionButton.setText(R.string.unblock);

            convertView.setTag(holder);
        } else {
            holder = (ContactItemHolder) convertView.getTag();
        }

        MoloUser friend = (MoloUser) friends.get(index);
        // A null entry skips binding, so a recycled row keeps the user it showed before.
        if (friend != null) {
            activity.progressHelper.loadPerson(friend, holder.faceImage);
            holder.nicknameText.setText(friend.getName());
            // The unblock request (10009) carries moloKeys, so the key is the button's tag.
            holder.actionButton.setTag(friend.getMoloKey());
            holder.actionButton.setOnClickListener(unblockClickListener);

            // The id is kept as text on the holder. The button tag, not this field, is what
            // identifies the user to unblock.
            holder.moloId = friend.getMoloid() + "";
        }
        return convertView;
    }
}
