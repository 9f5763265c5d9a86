/*
 * Closes the alarm dialog without sending any message.
 */
package molo.setting;

import android.view.View;

final class NotificationsDismissClickListener implements View.OnClickListener {

    final SettingsNotificationsActivity activity;

    NotificationsDismissClickListener(SettingsNotificationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.alarmDialog.dismiss();
    }

}
