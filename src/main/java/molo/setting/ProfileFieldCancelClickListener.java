/*
 * Closes the dialog, sets result code 3 for the caller and finishes the screen. Dismissing first
 * keeps the dialog from outliving the activity's window.
 */
package molo.setting;

import android.view.View;

final class ProfileFieldCancelClickListener implements View.OnClickListener {

    final SettingsProfileFieldActivity activity;

    ProfileFieldCancelClickListener(SettingsProfileFieldActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.dialog.dismiss();
        activity.activity.setResult(3);
        activity.activity.finish();
    }

}
