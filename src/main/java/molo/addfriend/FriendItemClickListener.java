/*
 * Handles a tap on a friend row. It reads the row's FriendViewHolder from the view tag, passes its
 * moloKey to ContactSyncHelper.notifySystemText and posts message 10057. It then fills the
 * activity's shared FriendPopupPanel with the player found by the row's userId and shows it in the
 * wait dialog.
 */
package molo.addfriend;

import android.view.View;

import gs.molo.moloapp.notifier.ContactSyncHelper;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.util.MessageFactory;
import molo.appr.OfflineService;

final class FriendItemClickListener implements android.view.View.OnClickListener {

    final FriendAdapter parent;

    FriendItemClickListener(FriendAdapter friendadapter) {
        super();
        parent = friendadapter;
    }

    @Override
    public final void onClick(View view) {
        // The row view must carry a FriendViewHolder tag, or this cast fails.
        FriendViewHolder friendviewholder = (FriendViewHolder) view.getTag();
        ContactSyncHelper contactsynchelper = parent.activity.friendManager;
        ContactSyncHelper.notifySystemText(friendviewholder.moloKey);
        DataManager messagebusmodel = OfflineService.model;
        DataManager.dispatchMessage(MessageFactory.createMessage(10057));
        String userid = ((FriendViewHolder) view.getTag()).userId;
        FriendPopupPanel friendpopup = parent.activity.sharedHelper;
        OfflineService offlineservice = OfflineService.instance;
        // The player is looked up by the row's userId through getPlayerByCrid.
        friendpopup.showUser(OfflineService.getModel().friendManager.getPlayerByCrid(userid));
        // The popup view becomes the dialog content before show, so the dialog displays the user
        // just loaded.
        parent.activity.waitDialog.setContentView(parent.activity.sharedHelper.panelView);
        parent.activity.waitDialog.show();
    }
}
