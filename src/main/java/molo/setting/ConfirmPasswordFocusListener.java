/*
 * When the confirm-password field gains focus, it checks the text already there. It shows the
 * input_In_Rule message if that text is non-empty but shorter than six characters, or is rejected
 * by MoloUtils.isValidPassword.
 */
package molo.setting;

import android.view.View;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.util.MoloUtils;

final class ConfirmPasswordFocusListener implements View.OnFocusChangeListener {

    final SettingsProfilePasswordActivity owner;

    ConfirmPasswordFocusListener(SettingsProfilePasswordActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            String password = owner.passwordCheckInput.getText().toString();
            // Empty input is skipped, so a fresh field shows no warning.
            if (password.length() > 0){
                if (password.length() < 6 || !MoloUtils.isValidPassword(password)){
                    owner.showMessage(OfflineService.instance.getString(R.string.input_In_Rule));
                }
            }
        }
    }
}
