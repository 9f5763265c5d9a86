/*
 * Click handler that sends requestFlag false for the panel's group id, dismisses the panel dialog
 * and shows progress; SetStateOnListener does the same with true.
 */
package molo.main.contacts;

import android.view.View;

import gs.molo.moloapp.notify.GroupNotifier;

final class SetStateOffListener implements View.OnClickListener
{
    final FriendPanel panel;

    SetStateOffListener(FriendPanel friendpopup)
    {
        panel = friendpopup;
    }

    public final void onClick(View view)
    {
        GroupNotifier.requestFlag(panel.groupId, false);
        panel.dialog.dismiss();
        panel.activity.showProgress();
    }
}
