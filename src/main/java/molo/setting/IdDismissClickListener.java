/*
 * Closes the dialog held by the public-ID settings screen and does nothing else, leaving the
 * entered ID as it is.
 */
package molo.setting;

import android.view.View;

final class IdDismissClickListener implements View.OnClickListener {

    final SettingsProfileIDActivity activity;

    IdDismissClickListener(SettingsProfileIDActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.dialog.dismiss();
    }

}
