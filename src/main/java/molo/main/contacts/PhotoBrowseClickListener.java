/*
 * Click handler that dismisses the panel dialog and opens FilePhotoActivity for a path key in
 * view-only mode, with "isSend" set to false.
 */
package molo.main.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import molo.molophotobrowse.fileslist.FilePhotoActivity;

final class PhotoBrowseClickListener implements View.OnClickListener
{
    final FriendPanel panel;

    PhotoBrowseClickListener(FriendPanel friendpopup)
    {
        panel = friendpopup;
    }

    public final void onClick(View view)
    {
        Intent intent = new Intent();
        intent.setClass(panel.activity, FilePhotoActivity.class);
        Bundle bundle = new Bundle();
        String s;
        // Panel modes 2 and 9 use the group id as the path; every other mode uses the member's
        // molo key.
        if(panel.mode == 2 || panel.mode == 9)
            s = panel.groupId;
        else
            s = panel.moloKey;
        bundle.putString("path", s);
        bundle.putBoolean("isSend", false);
        intent.putExtras(bundle);
        panel.dialog.dismiss();
        panel.activity.startActivity(intent);
    }
}
