/*
 * Self-reposting Runnable on uiHandler that counts InputPinActivity's resendCountdown down and
 * shows it on the resend button, keeping resendActive true. Starting at 10, the button shows 10
 * down to 1 and is re-enabled on the eleventh run, when the count resets to 10.
 */
package molo.registration;

import molo.appr.R;

final class PinResendCountdownTask implements Runnable {

	final InputPinActivity activity;

	PinResendCountdownTask(InputPinActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.resendCountdown > 0) {
			activity.resendButton.setText(String.format(
					activity.getString(R.string.hint_Resend_Newsletter),
					activity.resendCountdown));
			activity.uiHandler.postDelayed(this, 1000);
			activity.resendCountdown--;
			activity.resendActive = true;
		} else {
			activity.resendButton.setText(R.string.btn_resendSMS);
			activity.resendButton.setEnabled(true);
			activity.resendCountdown = 10;
			activity.resendActive = false;
		}
	}
}
