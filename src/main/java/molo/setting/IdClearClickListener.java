/*
 * Empties the public-ID input field when tapped, serving as the clear control beside that field.
 */
package molo.setting;

import android.view.View;

final class IdClearClickListener implements View.OnClickListener {

    final SettingsProfileIDActivity activity;

    IdClearClickListener(SettingsProfileIDActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.idInput.setText("");
    }

}
