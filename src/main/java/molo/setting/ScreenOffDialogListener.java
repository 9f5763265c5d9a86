/*
 * Posts the index of the tapped screen-off option as text under message 20011, after showing
 * loading through the parent listener's activity. The index refers to a position in the activity's
 * screenOptions.
 */
package molo.setting;

import android.content.DialogInterface;
import android.os.Message;

import molo.appr.OfflineService;

import static gs.molo.moloapp.util.MessageFactory.createMessage;

final class ScreenOffDialogListener implements DialogInterface.OnClickListener {

    final NotificationsMenuClickListener parent;

    ScreenOffDialogListener(NotificationsMenuClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        parent.activity.showLoading();
        Message message = createMessage(20011, String.valueOf(which));
        OfflineService.model.postMessage(message);
    }

}
