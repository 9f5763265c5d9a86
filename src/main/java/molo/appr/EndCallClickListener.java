/*
 * Dialog button handler that delegates to VoipActivity.hangUp, whichever dialog or button it
 * receives.
 */
package molo.appr;

import android.content.DialogInterface;

/**
 * The OK button of the "end call?" prompt that back shows: ends the call as the hang-up button
 * does and closes the screen.
 */
final class EndCallClickListener implements DialogInterface.OnClickListener {
	final VoipActivity activity;

	EndCallClickListener(VoipActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.hangUp();
	}
}
