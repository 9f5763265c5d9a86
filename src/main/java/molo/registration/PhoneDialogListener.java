/*
 * Click handler that dismisses the InputPhoneActivity dialog, marks the login action as needing a
 * version update, and constructs an ApkDownloader for the activity.
 */
package molo.registration;

import android.content.Intent;
import android.view.View;

import molo.appr.ApkDownloader;
import molo.appr.OfflineService;

final class PhoneDialogListener implements View.OnClickListener {

	final InputPhoneActivity activity;

	PhoneDialogListener(InputPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.dialog.dismiss();
		Intent intent = new Intent();
		intent.putExtra("notUpdate", true);
		OfflineService.getModel().loginHandler.loginAction.markNeedUpdateVersion();
		new ApkDownloader(activity.activity);
	}
}
