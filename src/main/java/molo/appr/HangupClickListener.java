/*
 * View click handler that calls VoipActivity.hangUp on any tap of its view.
 */
package molo.appr;

import android.view.View;

/**
 * The hang-up button: ends the call (VoipActivity.hangUp).
 */
final class HangupClickListener implements View.OnClickListener {
	final VoipActivity activity;

	HangupClickListener(VoipActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.hangUp();
	}
}
