/*
 * Starts the system camera to shoot a chat background photo, telling it to write the picture to
 * the file at the path in AppConfig.password. The result returns to ChatBackgroundTypeSetActivity
 * as request code 12.
 */
package molo.gui.other.set.ChatRoom;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;

import java.io.File;

import molo.app.util.AppConfig;
import molo.appr.OfflineService;

final class CameraCaptureListener implements View.OnClickListener {
	final ChatBackgroundTypeSetActivity activity;
	CameraCaptureListener(ChatBackgroundTypeSetActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View view) {
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		// Android 7.0 以上以 FileProvider 提供輸出檔的 Uri
		if (Build.VERSION.SDK_INT >= 24) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					FileProvider.getUriForFile(OfflineService.instance, OfflineService.instance.getPackageName() + ".fileprovider", new File(AppConfig.password)));
		} else {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(AppConfig.password)));
		}
		activity.activity.startActivityForResult(intent, 12);
	}
}
