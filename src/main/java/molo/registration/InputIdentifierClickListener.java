/*
 * Checks the password typed in InputIdentifierActivity and submits it. Without a network it only
 * shows a toast. Otherwise it hides the keyboard and shows a dialog for an empty or wrongly sized
 * password. A valid password shows progress and is posted with message 15009 to the static
 * OfflineService.model.
 */
package molo.registration;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import gs.molo.moloapp.controller.listener.AccountController;
import gs.molo.moloapp.util.MessageFactory;
import molo.app.util.AppUtils;
import molo.appr.OfflineService;
import molo.appr.R;

final class InputIdentifierClickListener implements View.OnClickListener {

	final InputIdentifierActivity activity;

	InputIdentifierClickListener(InputIdentifierActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (!AppUtils.isNetworkAvailable((Context) activity.activity)) {
			Toast.makeText(activity.activity,
					R.string.hint_Disconnect18,
					Toast.LENGTH_SHORT).show();
		} else {
			// The focus check avoids calling getWindowToken on null when no view holds focus.
			if (activity.activity.getCurrentFocus() != null)
				activity.inputMethodManager.hideSoftInputFromWindow(
					activity.activity.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			String password = activity.passwordEdit.getText().toString();

			if (password.length() == 0) {
				activity.dialogView.setMessageResId(R.string.hint_passwdNotNull);
				activity.dialog.setContentView(activity.dialogView.getPanel());
				activity.dialog.show();
			}
			else if (password.length() < 6 || password.length() > 20) {
				// Reached for 1 to 5 characters or more than 20; a 5-character password shows the
				// input_In_Rule hint, while 6 to 20 characters pass.
				activity.dialogView.setMessageResId(R.string.input_In_Rule);
				activity.dialog.setContentView(activity.dialogView.getPanel());
				activity.dialog.show();
			} else if (password != null && !password.equals("")) {
				activity.showProgress();
				AccountController accountController =activity.loginController;

				Message msg=MessageFactory.createMessage(15009, password);
				OfflineService.model.postMessage(msg);
			}
		}
	}
}
