/*
 * Submits the status text. Without network it shows a toast, and text containing an apostrophe is
 * refused with an alert ending in that character. Otherwise it shows loading, hides the keyboard
 * if a view has focus, and posts the field's text, empty or not, to OfflineService.model as
 * message code 12003.
 */
package molo.setting;

import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import gs.molo.moloapp.dispatch2.PushDispatcher;
import gs.molo.moloapp.util.MessageFactory;
import molo.app.util.AppUtils;
import molo.appr.OfflineService;
import molo.appr.R;

final class StatusSubmitListener implements View.OnClickListener {

    final EditStatusActivity owner;

    StatusSubmitListener(EditStatusActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View arg0) {
        if (!AppUtils.isNetworkAvailable(owner.activity)) {
            Toast.makeText(owner.activity, R.string.hint_NoInterNet, Toast.LENGTH_SHORT).show();
        } else {
            String autograph = owner.nameInput.getText().toString();

            if (autograph.contains("'")) {
                // The alert text is the hint string with the apostrophe appended, built by the
                // %s%s format.
                owner.showAlert(String.format("%s%s", owner.getString(R.string.hint_pleasedontInputSpecialAlpha), "'"));
            } else {
                owner.showLoading();

                if (owner.activity.getCurrentFocus() != null) {
                    owner.inputMethod.hideSoftInputFromWindow(owner.activity.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }

                PushDispatcher presenter = owner.presenter;
                Message message = MessageFactory.createMessage(12003, owner.nameInput.getText().toString());
                OfflineService.model.postMessage(message);
            }
        }
    }
}
