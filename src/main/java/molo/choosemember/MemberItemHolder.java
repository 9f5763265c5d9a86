/*
 * Caches one row's views for MemberListAdapter and paints the row from a MoloUser or
 * ChatGroupMember. It shows the name and avatar, and a highlighted state when the item is in the
 * activity's selection.
 */
package molo.choosemember;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import gs.molo.moloapp.chat.ChatGroupMember;
import gs.molo.moloapp.image.NetworkImageView;

import molo.appr.R;
import molo.ser.model.MoloUser;

final class MemberItemHolder {
    final MemberListAdapter adapter;

    public FrameLayout  itemLayout ;
    public FrameLayout  selectPanel ;
    public ImageView selectorIcon ;
    public NetworkImageView faceImage ;
    public TextView nameLabel ;
    public int position ;

    MemberItemHolder(MemberListAdapter memberListAdapter) {
        adapter = memberListAdapter;
        itemLayout = null ;
        selectPanel = null ;
        selectorIcon = null ;
        faceImage = null ;
        nameLabel = null ;
        position = 0 ;
    }

    private void setSelected(boolean selected) {
        itemLayout.setBackgroundResource(selected ? R.color.back_friend_choose_item : R.drawable.content_back_light);
        // INVISIBLE rather than GONE keeps the icon's space, so rows do not shift when toggled.
        int i = selected ?  View.VISIBLE : View.INVISIBLE;
        selectorIcon.setVisibility(i);
    }

    public final void bind(Object obj) {
        if (obj instanceof MoloUser) {
            MoloUser p = (MoloUser) obj;
            nameLabel.setText(p.getRoomName());
            adapter.activity.panelAdapter.loadAvatar(p.getMoloKey(), faceImage);
            // Calling getSelectedMembers here also refreshes the send button on every bind.
            setSelected(adapter.activity.getSelectedMembers().contains(p));
        } else {
            // Any item that is not a MoloUser is treated as a ChatGroupMember.
            ChatGroupMember p = (ChatGroupMember) obj;
            nameLabel.setText(p.getRoomName());
            adapter.activity.panelAdapter.loadAvatar(p.getMoloKey(), faceImage);
            setSelected(adapter.activity.getSelectedMembers().contains(p));
        }
    }
}
