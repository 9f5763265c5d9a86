/*
 * Only closes the dialog; the screen stays open and no result is set, unlike the cancel listener.
 */
package molo.setting;

import android.view.View;

final class ProfileFieldDismissClickListener implements View.OnClickListener {

    final SettingsProfileFieldActivity activity;

    ProfileFieldDismissClickListener(SettingsProfileFieldActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.dialog.dismiss();
    }

}
