/*
 * Looks up the id for the selected ring index in indexToId and hands it to the presenter's
 * sendSelection. The stored value must be an Integer for the cast.
 */
package molo.setting;

import android.view.View;

final class NotificationsSelectClickListener implements View.OnClickListener {

    final SettingsNotificationsActivity activity;

    NotificationsSelectClickListener(SettingsNotificationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.selectedRing = activity.selectedRing;
        activity.presenter.sendSelection((Integer) activity.indexToId.get(activity.selectedRing));
    }

}
