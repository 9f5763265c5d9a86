/*
 * Shows progress, posts message 10034 with the moloid in the fragment's lastUpdate, and closes the
 * dialog. It does this without first checking network availability.
 */
package molo.main.contacts;

import android.view.View;

import gs.molo.moloapp.util.MessageFactory;
import molo.appr.OfflineService;

final class SendMoloIdClickListener implements View.OnClickListener {

    final RoomDialogClickListener wrapper;

    SendMoloIdClickListener(RoomDialogClickListener wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public final void onClick(View v) {
        wrapper.fragment.mainActivity.showProgress();
        OfflineService.model.postMessage(MessageFactory.createMessage(
                10034, wrapper.fragment.lastUpdate));
        wrapper.fragment.dialog.dismiss();
    }
}
