/*
 * Click handler that dismisses the ForgetPasswordActivity dialog and finishes its activity, the
 * same steps ForgetPasswordDismissListener takes for a dialog callback.
 */
package molo.registration;

import android.view.View;

final class ForgetPasswordFinishListener implements View.OnClickListener {

	final ForgetPasswordActivity activity;

	ForgetPasswordFinishListener(ForgetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.dialog.dismiss();
		activity.activity.finish();
	}
}
