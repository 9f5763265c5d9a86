/*
 * Caches the views of one member row on the edit screen plus the friend bound to it, which the
 * remove listeners read through the button's tag.
 */
package molo.friendcategory;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import gs.molo.moloapp.image.NetworkImageView;

public final class EditFriendListViewHolder
{
    final EditFriendListAdapter adapter;

    public TextView nicknameText;

    NetworkImageView faceImage;
    public molo.ser.model.MoloUser friend;

    Button removeButton;
    FrameLayout container;

    public EditFriendListViewHolder(final EditFriendListAdapter adapter0)
    {
        adapter = adapter0;
    }
}
