/*
 * Dismisses the activity's loading dialog and opens a share chooser for the saved QR code JPEG.
 * From Android 7 (N) on, the file is offered through the app's FileProvider, since passing a file
 * URI to another app throws there; earlier versions use a plain file URI.
 */
package molo.qrcode;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import gs.molo.moloapp.model.DataManager;

import java.io.File;

import molo.appr.OfflineService;
import molo.appr.R;

/**
 * Runs on the UI thread after MyQRCodeSaveAndRetryTask saved the code: closes the loading dialog
 * and offers the saved image to the apps that can share it.
 */
final class MyQRCodeTimeoutTask implements Runnable {
	final MyQRCodeActivity activity;
	MyQRCodeTimeoutTask(MyQRCodeActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void run () {
		activity.loadingDialog.dismiss();
		// The same fixed path the save task writes to.
		File file = new File(DataManager.pictureDir + "QRCode" + ".jpg");
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// The authority must match a provider the app declares, here the package name plus
			// ".fileprovider".
			uri = FileProvider.getUriForFile(OfflineService.instance
					, OfflineService.instance.getPackageName() + ".fileprovider", file);
		} else {
			uri = Uri.fromFile(file);
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/jpeg");
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		// Lets the receiving app read the content URI, which it could not open otherwise.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.title_MyQRCode)));
	}
}
