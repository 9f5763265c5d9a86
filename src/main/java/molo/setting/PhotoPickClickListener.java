/*
 * Fills the owner's menuItems before showing its item dialog. The list has two entries, camera and
 * album, when the room has no image key or its key is "0", and adds a delete entry otherwise.
 * Entries sit at indexes 0, 1 and 2, the indexes PhotoOptionDialogListener switches on.
 */
package molo.setting;

import android.view.View;

import molo.appr.R;

final class PhotoPickClickListener implements View.OnClickListener {

    final CreateShortCutActivity owner;

    PhotoPickClickListener(CreateShortCutActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {

        if (owner.room.roomInfo.getImageKey() == null || owner.room.roomInfo.getImageKey().equals("0")) {
            owner.menuItems = new String[]{
                    owner.getString(R.string.talking_Photo),
                    owner.getString(R.string.select_From_Album2)
            };
        } else {
            owner.menuItems = new String[]{
                    owner.getString(R.string.talking_Photo),
                    owner.getString(R.string.select_From_Album2),
                    owner.getString(R.string.delete_Use_Img)
            };
        }
        owner.showItemDialog();
    }
}
