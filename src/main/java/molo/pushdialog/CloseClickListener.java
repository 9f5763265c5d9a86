/*
 * Click handler that closes the pop-up by finishing the activity through its activity3 reference.
 */
package molo.pushdialog;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	final PushDialogActivity activity;

	CloseClickListener(PushDialogActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		this.activity.activity3.finish();
	}
}
