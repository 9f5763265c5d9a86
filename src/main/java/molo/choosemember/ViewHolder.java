/*
 * Caches the child views of one member row and the id of the user it last showed; the adapter
 * stores it in the row's tag so recycled rows skip findViewById.
 */
package molo.choosemember;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import gs.molo.moloapp.image.NetworkImageView;

public final class ViewHolder {
    final MemberChooseAdapter adapter;
    FrameLayout itemLayout;
    public TextView nameLabel;
    NetworkImageView faceImage;
    FrameLayout selectPanel;
    ImageView selectorImage;
    public String moloId;

    public ViewHolder(MemberChooseAdapter memberchooseadapter) {
        adapter = memberchooseadapter;
    }
}
