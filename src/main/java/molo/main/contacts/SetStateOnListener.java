/*
 * Click handler that sends requestFlag true for the panel's group id, dismisses the panel dialog
 * and shows progress; SetStateOffListener does the same with false.
 */
package molo.main.contacts;

import android.view.View;

import gs.molo.moloapp.notify.GroupNotifier;

final class SetStateOnListener implements View.OnClickListener
{
    final FriendPanel panel;

    SetStateOnListener(FriendPanel friendpopup)
    {
        panel = friendpopup;
    }

    public final void onClick(View view)
    {
        GroupNotifier.requestFlag(panel.groupId, true);
        panel.dialog.dismiss();
        panel.activity.showProgress();
    }
}
