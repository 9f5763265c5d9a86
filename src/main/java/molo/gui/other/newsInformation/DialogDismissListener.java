/*
 * Dismiss callback for the no-news dialog: it closes the dialog first, then runs the activity's
 * back handling, so confirming the notice also leaves the screen.
 */
package molo.gui.other.newsInformation;

import android.app.Dialog;

import molo.gui.utils.callback.DismissListener;

final class DialogDismissListener implements DismissListener {

	final Dialog dialog;
	final NewInformationActivity activity;
	
	DialogDismissListener(NewInformationActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	@Override
	public final void dialogDissmiss() {
		dialog.dismiss();
		activity.onBackPressed();
	}

}
