/*
 * When the new-password field gains focus, it checks the text already there. It shows the
 * input_In_Rule message if that text is non-empty but under six characters, or fails
 * MoloUtils.isValidPassword. An empty field gets no warning.
 */
package molo.setting;

import android.view.View;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.util.MoloUtils;

final class PasswordFocusListener implements View.OnFocusChangeListener {

    final SettingsProfilePasswordActivity owner;

    PasswordFocusListener(SettingsProfilePasswordActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            String password = owner.passwordInput.getText().toString();
            if (password.length() > 0){
                if (password.length() < 6 || !MoloUtils.isValidPassword(password)){
                    owner.showMessage(OfflineService.instance.getString(R.string.input_In_Rule));
                }
            }
        }
    }
}
