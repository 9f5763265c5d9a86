/*
 * Holder for one hidden-friend row. HiddenFriendAdapter fills these view fields once per inflated
 * row and keeps the holder as the row's tag. moloId records the user last bound to the row.
 */
package molo.setting;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import gs.molo.moloapp.image.NetworkImageView;

public final class HiddenFriendViewHolder {

    final HiddenFriendAdapter owner;

    public HiddenFriendViewHolder(HiddenFriendAdapter owner) {
        this.owner = owner;
    }

    FrameLayout leftPanel, selectPanel;
    ImageView selectorImage;
    NetworkImageView faceImage;

    TextView nicknameText;
    Button actionButton;

    String moloId;
}
