/*
 * Posts message 10003 with the chosen user's moloKey, taken from RoomDialogClickListener's user,
 * in a one-element list. With no network only the hint appears and the dialog stays open.
 * Otherwise progress is shown, the message is posted and the dialog closes.
 */
package molo.main.contacts;

import android.view.View;

import java.util.Arrays;

import gs.molo.moloapp.util.MessageFactory;
import molo.app.util.AppUtils;
import molo.appr.OfflineService;

final class SendKeyClickListener implements View.OnClickListener {

    final RoomDialogClickListener wrapper;

    SendKeyClickListener(RoomDialogClickListener wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onClick(View paramView) {
        if (!AppUtils.isNetworkAvailable(wrapper.fragment.mainActivity)) {
            FriendFragment.showNoInternetHint(wrapper.fragment);
        } else {
            wrapper.fragment.mainActivity.showProgress();
            OfflineService.model.postMessage(MessageFactory.createMessage(10003,
                    Arrays.asList(new String[]{wrapper.user.getMoloKey()})));
            wrapper.fragment.dialog.dismiss();
        }
    }
}
