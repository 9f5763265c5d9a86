/*
 * Shows the shortcut name's length over a limit of 9 in nameCountView after every edit; for
 * example, 4 characters display 4/9. The other two callbacks do nothing.
 */
package molo.setting;

import android.text.Editable;
import android.text.TextWatcher;

final class ShortCutNameWatcher implements TextWatcher {

    final CreateShortCutActivity owner;

    ShortCutNameWatcher(CreateShortCutActivity owner) {
        this.owner = owner;
    }


    @Override
    public final void afterTextChanged(Editable s) {
        owner.nameCountView.setText(owner.nameInput.getText().length() + "/9");
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
