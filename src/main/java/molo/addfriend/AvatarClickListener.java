/*
 * Opens the photo viewer on the avatar of the user shown in a FriendPopupPanel. It passes the
 * panel's moloKey as the path and isSend as false.
 */
package molo.addfriend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import molo.molophotobrowse.fileslist.FilePhotoActivity;

final class AvatarClickListener implements android.view.View.OnClickListener {
	
	
    final FriendPopupPanel panel;

    AvatarClickListener(FriendPopupPanel friendpopuppanel) {
        super();
        panel = friendpopuppanel;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(panel.activity, FilePhotoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("path", panel.moloKey);
        bundle.putBoolean("isSend", false);
        intent.putExtras(bundle);
        // The popup dialog is closed first, so returning from the viewer lands on the add-friend
        // screen without the popup.
        panel.activity.waitDialog.dismiss();
        panel.activity.startActivity(intent);
    }
}
