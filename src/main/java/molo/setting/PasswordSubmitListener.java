/*
 * Submits a password change. Without network it shows a toast. Otherwise the password must pass
 * MoloUtils.isValidPassword and equal the confirmation field, and each failure shows its own
 * message. When both checks hold, it hides the keyboard, shows loading and posts message code
 * 12012 with the password to OfflineService.model.
 */
package molo.setting;

import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import gs.molo.moloapp.dispatch2.BadgeDispatcher;
import gs.molo.moloapp.util.MessageFactory;
import molo.app.util.AppUtils;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.util.MoloUtils;

final class PasswordSubmitListener implements View.OnClickListener {

    final SettingsProfilePasswordActivity owner;

    PasswordSubmitListener(SettingsProfilePasswordActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View arg0) {

        if (!AppUtils.isNetworkAvailable(owner.activity)) {
            Toast.makeText(owner.activity, R.string.hint_NoInterNet, Toast.LENGTH_SHORT).show();
        } else {
            String password = owner.passwordInput.getText().toString();
            String passwordCheck = owner.passwordCheckInput.getText().toString();
            // Only MoloUtils.isValidPassword is applied here; the six-character check from the
            // focus listeners is not repeated.
            if (!MoloUtils.isValidPassword(password)) {
                owner.showMessage(OfflineService.instance.getString(R.string.input_In_Rule));
            } else {
                // Validity is checked before equality, so a mismatched pair whose first field is
                // invalid reports the rule message, not the mismatch.
                if (!password.equals(passwordCheck)) {
                    owner.showMessage(owner.getString(R.string.password_Not_Same));
                } else {
                    if (owner.activity.getCurrentFocus() != null) {
                        owner.inputMethodManager.hideSoftInputFromWindow(owner.activity.getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                    owner.showLoading();
                    BadgeDispatcher presenter = owner.presenter;
                    Message message = MessageFactory.createMessage(12012, password);
                    OfflineService.model.postMessage(message);
                } // end of checking password equal
            } // end of checking password
        }
    }
}
