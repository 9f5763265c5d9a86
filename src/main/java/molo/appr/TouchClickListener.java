/*
 * Click handler for the call screen that passes every click straight to VoipActivity.showUi,
 * undoing a hide made by the proximity listener.
 */
package molo.appr;

import android.view.View;

/**
 * A touch on the call screen brings its UI back out of fullscreen.
 */
final class TouchClickListener implements View.OnClickListener {
	final VoipActivity activity;

	TouchClickListener(VoipActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.showUi();
	}
}
