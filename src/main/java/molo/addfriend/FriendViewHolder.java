/*
 * Caches one friend row's views, plus the userId and moloKey that FriendItemClickListener reads
 * from the row's tag when it is tapped.
 */
package molo.addfriend;

import android.widget.LinearLayout;
import android.widget.TextView;

import gs.molo.moloapp.image.NetworkImageView;

public final class FriendViewHolder {

    NetworkImageView avatar;
    LinearLayout container;
    public String userId;
    TextView messageView;
    TextView timeView;
    public TextView nameView;
    public TextView actionView;
    public String moloKey;
    final FriendAdapter parent;

    public FriendViewHolder(FriendAdapter friendadapter) {
        super();
        parent = friendadapter;
    }
}
