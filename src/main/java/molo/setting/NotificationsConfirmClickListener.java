/*
 * Confirms the ring selection. It shows loading, maps the selected index through indexToId, posts
 * that id as text under message 20005, then closes the alarm dialog.
 */
package molo.setting;

import android.os.Message;
import android.view.View;

import molo.appr.OfflineService;

import static gs.molo.moloapp.util.MessageFactory.createMessage;

final class NotificationsConfirmClickListener implements View.OnClickListener {

    final SettingsNotificationsActivity activity;

    NotificationsConfirmClickListener(SettingsNotificationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.showLoading();
        // selectedRing is a list position, not an id, so it is translated before sending.
        Message message = createMessage(20005
                , String.valueOf(activity.indexToId.get(activity.selectedRing)));
        OfflineService.model.postMessage(message);
        activity.alarmDialog.dismiss();
    }

}
