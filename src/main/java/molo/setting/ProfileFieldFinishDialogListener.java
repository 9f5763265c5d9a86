/*
 * Finishes the profile field screen when any dialog button is pressed, whatever its index, without
 * setting a result first.
 */
package molo.setting;

import android.content.DialogInterface;

final class ProfileFieldFinishDialogListener implements DialogInterface.OnClickListener {

    final SettingsProfileFieldActivity activity;

    ProfileFieldFinishDialogListener(SettingsProfileFieldActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.activity.finish();
    }

}
