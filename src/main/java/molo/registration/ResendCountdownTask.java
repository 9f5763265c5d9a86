/*
 * Self-reposting countdown on ForgetPasswordActivity's handler. Each run shows countdown on the
 * resend button, then either decrements it and reposts after one second or, at zero, restores the
 * button text, enables the button and calls onCountdownFinished.
 */
package molo.registration;

import molo.appr.OfflineService;
import molo.appr.R;

final class ResendCountdownTask implements Runnable {

	final ForgetPasswordActivity activity;

	ResendCountdownTask(ForgetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.resendPinButton.setText(String.format(OfflineService.instance
				.getString(R.string.hint_Resend_Newsletter),
				activity.countdown));
		if (activity.countdown != 0) {
			activity.countdown--;
			activity.handler.postDelayed(this, 1000);
		} else {
			activity.resendPinButton.setText(R.string.push_resend_validation);
			activity.resendPinButton.setEnabled(true);
			ForgetPasswordActivity.onCountdownFinished(activity);
		}
	}
}
