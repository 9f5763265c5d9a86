/*
 * Sends message 10004 for the moloid in the fragment's lastUpdate, wrapped in a one-element list.
 * With no network it only shows the no-internet hint and leaves the dialog open. Otherwise it
 * shows progress, posts the message and dismisses the dialog. lastUpdate must already be set, as
 * ContactLongClickListener sets it.
 */
package molo.main.contacts;

import android.view.View;

import java.util.Arrays;

import gs.molo.moloapp.util.MessageFactory;
import molo.app.util.AppUtils;
import molo.appr.OfflineService;

final class SendConfirmClickListener implements View.OnClickListener {

    final RoomDialogClickListener wrapper;

    SendConfirmClickListener(RoomDialogClickListener wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onClick(View paramView) {
        if (!AppUtils.isNetworkAvailable(wrapper.fragment.mainActivity)) {
            FriendFragment.showNoInternetHint(wrapper.fragment);
        } else {
            wrapper.fragment.mainActivity.showProgress();
            OfflineService.model.postMessage(MessageFactory.createMessage(
                    10004, Arrays
                            .asList(new Long[]{wrapper.fragment.lastUpdate})));
            wrapper.fragment.dialog.dismiss();
        }
    }
}
