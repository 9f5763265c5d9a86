/*
 * Click handler that opens FriendCategoryAssignActivity for the user's molo id with request code
 * 7, so the result returns to the panel's activity, then dismisses the panel dialog.
 */
package molo.main.contacts;

import android.content.Intent;
import android.view.View;

import molo.friendcategory.FriendCategoryAssignActivity;
import molo.ser.model.MoloUser;

final class FriendCategoryClickListener implements View.OnClickListener
{
    final FriendPanel panel;

    final MoloUser user;

    FriendCategoryClickListener(FriendPanel friendpopup, MoloUser user1)
    {
        panel = friendpopup;
        user = user1;
    }

    public final void onClick(View view)
    {
        Intent intent = (new Intent()).setClass(panel.activity, FriendCategoryAssignActivity.class).putExtra("moloid", user.getMoloid());
        panel.activity.startActivityForResult(intent, 7);
        panel.dialog.dismiss();
    }
}
