/*
 * Posts two messages in order: bare code 21004 first, then 20007 carrying selectedVoipRing as
 * text.
 */
package molo.setting;

import android.os.Message;
import android.view.View;

import molo.appr.OfflineService;

import static gs.molo.moloapp.util.MessageFactory.createMessage;

final class NotificationsSyncClickListener implements View.OnClickListener {

    final SettingsNotificationsActivity activity;

    NotificationsSyncClickListener(SettingsNotificationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Message message = createMessage(21004);
        OfflineService.model.postMessage(message);
        // selectedVoipRing is sent as stored, an index as set by the save listener, and is not
        // mapped through indexToId the way the confirm listener maps its selection.
        Message message1 = createMessage(20007
                , String.valueOf(activity.selectedVoipRing));
        OfflineService.model.postMessage(message1);
    }

}
