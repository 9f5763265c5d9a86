/*
 * Updates the name length counter after each edit; for example, "Tom" shows "3/20". The counter
 * switches to a separate color when the field is empty.
 */
package molo.setting;

import android.text.Editable;
import android.text.TextWatcher;

final class ProfileFieldTextWatcher implements TextWatcher {

    final SettingsProfileFieldActivity activity;

    ProfileFieldTextWatcher(SettingsProfileFieldActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Length is read from the field itself rather than from the Editable argument.
        if (activity.nameInput.getText().length() <= 0)
            activity.nameLengthText.setTextColor(0xFFE28023);
        else
            activity.nameLengthText.setTextColor(0xFF767676);
        activity.nameLengthText.setText(activity.nameInput.getText().length() + "/20");
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

}
