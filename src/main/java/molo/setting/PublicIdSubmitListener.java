/*
 * Copies the typed public ID into owner.currentId and hides the keyboard if a view has focus. It
 * then shows the owner's dialog with the hint_PublicID_IDSubmit message. This listener itself
 * posts no request.
 */
package molo.setting;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import molo.appr.OfflineService;
import molo.appr.R;

final class PublicIdSubmitListener implements View.OnClickListener {

    final SettingsProfileIDActivity owner;

    PublicIdSubmitListener(SettingsProfileIDActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View arg0) {
        owner.currentId = owner.idInput.getText().toString();
        if (owner.activity.getCurrentFocus() != null) {
            owner.inputMethodManager.hideSoftInputFromWindow(owner.activity.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

        owner.dialogHelper.setMessage(OfflineService.instance.getString(R.string.hint_PublicID_IDSubmit));
        owner.dialog.setContentView(owner.dialogHelper.getPanel());
        // setCancelable(false) stops the back key and outside taps from dismissing the prompt.
        owner.dialog.setCancelable(false);
        owner.dialog.show();
    }
}
