/*
 * Submits the self-introduction text. Without network it shows a toast, and text containing an
 * apostrophe is refused with an alert naming that character. Otherwise it shows loading and hides
 * the keyboard. Empty text makes the presenter report change_Sign_Error and puts originalData back
 * into the input. Non-empty text is posted to OfflineService.model as message code 12006.
 */
package molo.setting;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import gs.molo.moloapp.dispatch2.AlertDispatcher;
import gs.molo.moloapp.util.MessageFactory;
import molo.app.util.AppConfig;
import molo.app.util.AppUtils;
import molo.appr.OfflineService;
import molo.appr.R;

final class IntroductionSubmitListener implements View.OnClickListener {

    final EditSelfIntroductionActivity owner;

    IntroductionSubmitListener(EditSelfIntroductionActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View arg0) {

        if (!AppUtils.isNetworkAvailable(owner.activity)) {
            Toast.makeText(owner.activity, R.string.hint_NoInterNet, Toast.LENGTH_SHORT).show();
        } else {
            String autograph = owner.nameInput.getText().toString();

            if (autograph.contains("'")) {
                // The alert reads as the hint string with the apostrophe appended, built by the
                // %s%s format.
                owner.showAlert(String.format("%s%s", owner.getString(R.string.hint_pleasedontInputSpecialAlpha), "'"));
            } else {
                owner.showLoading();

                if (owner.activity.getCurrentFocus() != null) {
                    owner.inputMethod.hideSoftInputFromWindow(owner.activity.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }

                if (TextUtils.isEmpty(autograph)) {
                    autograph = AppConfig.agreeText;
                }

                // This check runs after showLoading, so on the empty path the loading indicator is
                // already up when the error is reported.
                if ("".equals(owner.nameInput.getText().toString())) {
                    owner.presenter.notifyIdText(1,
                            owner.getString(R.string.change_Sign_Error));
                    // setText on the input notifies any TextWatcher attached to the field, so its
                    // counter updates to the restored text.
                    owner.nameInput.setText(owner.originalData);
                } else {
                    AlertDispatcher presenter = owner.presenter;
                    Message message = MessageFactory.createMessage(12006, owner.nameInput.getText().toString());
                    OfflineService.model.postMessage(message);
                }

            }
        }
    }
}
