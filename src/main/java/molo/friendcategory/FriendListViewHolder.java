/*
 * Caches the views of one friend row on the create screen plus the friend bound to it, which the
 * remove listeners read through the button's tag.
 */
package molo.friendcategory;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import gs.molo.moloapp.image.NetworkImageView;

public final class FriendListViewHolder
{
    final FriendListAdapter adapter;

    public TextView nicknameText;

    NetworkImageView faceImage;
    public molo.ser.model.MoloUser friend;

    Button removeButton;
    TextView messageText;
    FrameLayout container;

    public FriendListViewHolder(final FriendListAdapter adapter0)
    {
        adapter = adapter0;
    }
}
