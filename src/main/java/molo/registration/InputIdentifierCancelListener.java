/*
 * Click handler that finishes InputIdentifierActivity's activity with result code 3 and no result
 * data.
 */
package molo.registration;

import android.view.View;

final class InputIdentifierCancelListener implements View.OnClickListener {

	final InputIdentifierActivity activity;

	InputIdentifierCancelListener(InputIdentifierActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.activity.setResult(3);
		activity.activity.finish();
	}
}
