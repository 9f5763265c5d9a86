/*
 * Click handler that dismisses the InputPhoneActivity dialog and finishes its activity with result
 * code 4, with notUpdate set to false in the result intent.
 */
package molo.registration;

import android.content.Intent;
import android.view.View;

final class PhoneCancelListener implements View.OnClickListener {

	final InputPhoneActivity activity;

	PhoneCancelListener(InputPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.dialog.dismiss();
		Intent intent = new Intent();
		intent.putExtra("notUpdate", false);
		activity.activity.setResult(4, intent);
		activity.activity.finish();
	}
}
