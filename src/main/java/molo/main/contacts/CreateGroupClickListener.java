/*
 * Click handler that opens CreateGroupActivity with extras "type" = 5 and "groupid" = the panel's
 * group id, started without waiting for a result, then dismisses the panel dialog.
 */
package molo.main.contacts;

import android.content.Intent;
import android.view.View;

import gs.molo.moloapp.group.CreateGroupActivity;

final class CreateGroupClickListener implements View.OnClickListener
{
    final FriendPanel panel;

    CreateGroupClickListener(FriendPanel friendpopup)
    {
        panel = friendpopup;
    }

    public final void onClick(View view)
    {
        Intent intent = new Intent();
        intent.setClass(panel.activity, CreateGroupActivity.class);
        intent.putExtra("type", 5);
        intent.putExtra("groupid", panel.groupId);
        panel.activity.startActivity(intent);
        panel.dialog.dismiss();
    }
}
