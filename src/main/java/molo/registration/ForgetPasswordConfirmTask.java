/*
 * Runnable that hides the soft keyboard, ignoring any failure such as a null current focus. It
 * then sends the text of validationEdit to resetController.sendOtpCode for ForgetPasswordActivity.
 */
package molo.registration;

import android.view.inputmethod.InputMethodManager;

import gs.molo.moloapp.controller.listener.AuthController;

final class ForgetPasswordConfirmTask implements Runnable {

	final ForgetPasswordActivity activity;

	ForgetPasswordConfirmTask(ForgetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			activity.inputMethodManager.hideSoftInputFromWindow(
					activity.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
		AuthController authController =activity.resetController;

		authController.sendOtpCode(activity.validationEdit.getText().toString());
	}
}
