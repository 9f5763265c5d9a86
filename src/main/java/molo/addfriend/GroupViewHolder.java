/*
 * Keeps a group row's title button, nested list and arrow, so FriendGroupAdapter can bind recycled
 * rows without repeated lookups. The byte-argument constructor is the one the adapter calls, and
 * it only delegates.
 */
package molo.addfriend;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

final class GroupViewHolder {

    Button titleButton;
    ListView contentList;
    ImageView arrowView;
    final FriendGroupAdapter adapter;

    private GroupViewHolder(FriendGroupAdapter friendgroupadapter) {
        super();
        adapter = friendgroupadapter;
    }

    GroupViewHolder(FriendGroupAdapter friendgroupadapter, byte byte0) {
        this(friendgroupadapter);
    }
}
