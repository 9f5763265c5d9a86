/*
 * Each new row inflates contact_listcontent once and caches its views in a HiddenFriendViewHolder
 * stored as the view's tag; recycled rows reuse that holder. Binding a row loads the friend's face
 * through the owner's imageLoader and sets the name. It also stores the moloid as text on the
 * action button, which shares one UnhideFriendClickListener that reads the id back and sends the
 * request.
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
 * Adapter for the hidden-friend list; rows are the friends last given to setFriends.
 */
public final class HiddenFriendAdapter extends BaseAdapter {

    /**
     * The adapter's own list: setFriends clears and refills it, so later changes to the caller's
     * list do not show until setFriends is called again.
     */
    private List friends;
    private View.OnClickListener unhideClickListener;

    SettingsHiddenFriendActivity owner;

    public HiddenFriendAdapter(SettingsHiddenFriendActivity owner) {

        this.unhideClickListener = new UnhideFriendClickListener(this);
        this.owner = owner;
        friends = new ArrayList();
    }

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
        // getItem and getItemId return placeholders; getView reads rows straight from friends.
        return null;
    }

    @Override
    public final long getItemId(int index) {
        return 0;
    }

    @Override
    public final View getView(int index, View convertView, ViewGroup parent) {

        HiddenFriendViewHolder holder;

        if (convertView == null) {
            LayoutInflater li = LayoutInflater.from(owner);
            holder = new HiddenFriendViewHolder(this);
            convertView = li.inflate(R.layout.contact_listcontent, null);

            holder.leftPanel = (FrameLayout) convertView.findViewById(R.id.ll_list_item);
            holder.selectPanel = (FrameLayout) convertView.findViewById(R.id.img_friend_selectPanel);
            holder.selectorImage = (ImageView) convertView.findViewById(R.id.img_friend_selector);
            holder.faceImage = (NetworkImageView) convertView.findViewById(R.id.img_list_face);
            holder.nicknameText = (TextView) convertView.findViewById(R.id.lbl_list_nickname);
            holder.actionButton = (Button) convertView.findViewById(R.id.btn_LiftHide);
            // Made visible once at inflation, so recycled rows keep the button visible.
            holder.actionButton.setVisibility(View.VISIBLE);

            convertView.setTag(holder);
        } else {
            holder = (HiddenFriendViewHolder) convertView.getTag();
        }

        final MoloUser friend = (MoloUser) friends.get(index);

        // A null entry leaves a recycled row showing whatever it displayed last.
        if (friend != null) {

            owner.imageLoader.loadPerson(friend, holder.faceImage);
            holder.nicknameText.setText(friend.getName());
            // Appending "" turns the numeric id into its decimal text, which
            // UnhideFriendClickListener parses back with Long.valueOf.
            holder.actionButton.setTag(friend.getMoloid() + "");
            holder.actionButton.setOnClickListener(unhideClickListener);

            holder.moloId = friend.getMoloid() + "";
        }
        return convertView;
    }
}
