/*
 * Acts on the three controls of a FriendPopupPanel by view id. Close dismisses the wait dialog.
 * Add-lock and add-friend first check the network, then show loading, record a state code on the
 * panel, set the activity's action, post messages to the shared model and dismiss the dialog.
 */
package molo.addfriend;

import android.content.Context;
import android.os.Message;
import android.view.View;

import java.util.Arrays;

import gs.molo.moloapp.notifier.ContactSyncHelper;
import gs.molo.moloapp.util.MessageFactory;
import molo.app.util.AppUtils;
import molo.appr.OfflineService;
import molo.appr.R;

final class PopupButtonClickListener implements android.view.View.OnClickListener {

    final FriendPopupPanel panel;

    PopupButtonClickListener(FriendPopupPanel friendpopuppanel) {
        super();
        panel = friendpopuppanel;
    }

    @Override
    public final void onClick(View view) {
        // Only btn_x, btn_AddLock and btn_AddFriend act; any other id reaches default and does
        // nothing.
        switch (view.getId()) {
            case R.id.btn_x:
                panel.activity.waitDialog.dismiss();
                break;
            case R.id.btn_AddLock:
                {
                    // Without a network only a toast is shown, and nothing is sent or changed.
                    if(!AppUtils.isNetworkAvailable((Context) panel.activity)) {
                        panel.activity.showToast(R.string.hint_NoInterNet);
                        break;
                    }
                    panel.activity.showLoading();
                    // Panel state 998 and action 2 are recorded before the lock message is posted.
                    panel.state = 998;
                    panel.activity.setAction(2);
                    ContactSyncHelper contactsynchelper = panel.activity.friendManager;
                    // The lock request carries the panel's moloKey wrapped in a one-element list.
                    Message message = MessageFactory.createMessage(10003, Arrays.asList(new String[] {
                        panel.moloKey
                    }));
                    OfflineService.model.postMessage(message);
                    // The dialog is dismissed right after posting, without waiting for any reply.
                    panel.activity.dialogDissmiss();
                    break;
                }
            case R.id.btn_AddFriend:
                {
                    if(!AppUtils.isNetworkAvailable((Context) panel.activity)) {
                        panel.activity.showToast(R.string.hint_NoInterNet);
                        break;
                    }
                    // Add-friend posts two messages in order: first 10057 with the moloId as text,
                    // then 10025 with the moloId and an empty string.
                    OfflineService.model.postMessage(MessageFactory.createMessage(10057, String.valueOf(panel.moloId)));
                    panel.state = 999;
                    panel.activity.showLoading();
                    panel.activity.setAction(1);
                    ContactSyncHelper contactsynchelper1 = panel.activity.friendManager;
                    Message message1 = MessageFactory.createMessage(10025, panel.moloId, "");
                    OfflineService.model.postMessage(message1);
                    panel.activity.dialogDissmiss();
                    break;
                }
            default:
                break;
        }
    }
}
