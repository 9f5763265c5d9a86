/*
 * Holder for the views of one contact row and the moloId of the user shown there, with a reference
 * to its BlockFriendAdapter; it has no behaviour.
 */
package molo.setting;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import gs.molo.moloapp.image.NetworkImageView;

public final class ContactItemHolder {

    final BlockFriendAdapter owner;

    public ContactItemHolder(BlockFriendAdapter owner) {
        this.owner = owner;
    }

    FrameLayout leftPanel, selectPanel;
    ImageView selectorImage;
    NetworkImageView faceImage;
    TextView nicknameText;
    Button actionButton;

    String moloId;
}
