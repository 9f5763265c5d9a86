/*
 * Dispatches the forgot-password screen's buttons by view id. Cancel shows the activity's dialog,
 * and send-PIN passes the entered code to resetController.sendOtpCode. Resend disables its button,
 * posts message 15033 to the static OfflineService.model and starts the countdown. Confirm runs
 * prepareConfirm and then updateViewForStep.
 */
package molo.registration;

import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import gs.molo.moloapp.controller.listener.AuthController;
import gs.molo.moloapp.util.MessageFactory;
import molo.appr.OfflineService;
import molo.appr.R;

final class ForgetPasswordClickListener implements View.OnClickListener {

	final ForgetPasswordActivity activity;

	ForgetPasswordClickListener(ForgetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_cancel:
			activity.dialog.show();
			break;

		case R.id.btn_sendPin: {
			String pinCode = activity.validationEdit.getText().toString();
			// An empty code stops here with a toast, so sendOtpCode is not called with an empty
			// string.
			if ("".equalsIgnoreCase(pinCode)) {
				activity.showToast(R.string.hint_inputPinCode);
				break;
			}
            AuthController authController =activity.resetController;

			authController.sendOtpCode(pinCode);
			// getCurrentFocus() may return null; any exception here is ignored because the code
			// has already been sent.
			try {
				activity.inputMethodManager.hideSoftInputFromWindow(
						activity.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
			}
			break;
		}
		case R.id.btn_resendPin: {
			activity.resendPinButton.setEnabled(false);
            AuthController authController = activity.resetController;

            Message msg=MessageFactory.createMessage(15033);
            OfflineService.model.postMessage(msg);
			activity.startCountdown();
			break;
		}
		case R.id.btn_confirm:
			ForgetPasswordActivity.prepareConfirm(activity);
			activity.updateViewForStep();
			String newPass = activity.passwordEdit.getText().toString();
			break;
		}
	}
}
