/*
 * Keeps the owner's lengthText counter in step with passwordInput after every edit, showing the
 * current length over a fixed 20; for example, 8 characters show 8/20.
 */
package molo.setting;

import android.text.Editable;
import android.text.TextWatcher;

final class PasswordLengthWatcher implements TextWatcher {

    final SettingsProfilePasswordActivity owner;

    PasswordLengthWatcher(SettingsProfilePasswordActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
                              int count) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // The count is read from passwordInput itself rather than from the Editable passed in.
        owner.lengthText.setText(owner.passwordInput.getText().length() + "/" + 20);
    }
}
