/*
 * Makes the currently selected ring the VoIP ring and passes that index to the presenter's
 * sendCount, so the two fields are equal afterwards.
 */
package molo.setting;

import android.view.View;

final class NotificationsSaveClickListener implements View.OnClickListener {

    final SettingsNotificationsActivity activity;

    NotificationsSaveClickListener(SettingsNotificationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.selectedVoipRing = activity.selectedRing;
        activity.presenter.sendCount(activity.selectedVoipRing);
    }

}
