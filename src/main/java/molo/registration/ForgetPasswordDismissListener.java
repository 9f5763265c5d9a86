/*
 * DismissListener callback that closes the ForgetPasswordActivity dialog and then finishes the
 * activity it refers to, ending the forgot-password flow.
 */
package molo.registration;

import molo.gui.utils.callback.DismissListener;

final class ForgetPasswordDismissListener implements DismissListener {

	final ForgetPasswordActivity activity;

	ForgetPasswordDismissListener(ForgetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void dialogDissmiss() {
		activity.dialog.dismiss();
		activity.activity.finish();
	}
}
