/*
 * Submits a new email address. Without network it shows a toast. Otherwise the input is matched
 * against a pattern. A match shows loading, hides the keyboard and posts message code 12010 with
 * the address to OfflineService.model. A mismatch opens an error dialog with a single OK button.
 */
package molo.setting;

import android.app.AlertDialog;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import gs.molo.moloapp.dispatch2.IntPairDispatcher;
import gs.molo.moloapp.util.MessageFactory;
import molo.app.util.AppUtils;
import molo.appr.OfflineService;
import molo.appr.R;

final class EmailSubmitListener implements View.OnClickListener {

    final EditEmailActivity owner;

    EmailSubmitListener(EditEmailActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View arg0) {

        if (!AppUtils.isNetworkAvailable(owner.activity)) {
            Toast.makeText(owner.activity, R.string.hint_NoInterNet, Toast.LENGTH_SHORT).show();
        } else {

            // The local part is letters, digits, _, - or +, with optional dot-separated pieces. It
            // is followed by @, a domain label, optional further labels, and a final dot label of
            // two or more letters. So text ending in @host with no such suffix is rejected.
            String emailStyle = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

            if (owner.emailInput.getText().toString().matches(emailStyle)) {
                owner.showLoading();

                // getCurrentFocus can be null, so the keyboard is hidden only when some view holds
                // focus.
                if (owner.activity.getCurrentFocus() != null) {
                    owner.inputMethodManager.hideSoftInputFromWindow(owner.activity.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }

                IntPairDispatcher presenter = owner.presenter;
                Message message = MessageFactory.createMessage(12010, owner.emailInput.getText().toString());
                OfflineService.model.postMessage(message);
            } else {
                AlertDialog.Builder messageBuilder = new AlertDialog.Builder(owner.activity);
                messageBuilder.setTitle(OfflineService.instance.getString(R.string.title_error));
                messageBuilder.setMessage(OfflineService.instance.getString(R.string.hint_inputcorrectEmail));
                messageBuilder.setNeutralButton(R.string.OK, null);
                messageBuilder.show();

            }

        }
    }

}
