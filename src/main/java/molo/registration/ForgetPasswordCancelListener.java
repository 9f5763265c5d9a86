/*
 * Click handler that only dismisses the ForgetPasswordActivity dialog and does not finish the
 * activity.
 */
package molo.registration;

import android.view.View;

final class ForgetPasswordCancelListener implements View.OnClickListener {

	final ForgetPasswordActivity activity;

	ForgetPasswordCancelListener(ForgetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.dialog.dismiss();
	}
}
