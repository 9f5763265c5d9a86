/*
 * Shows a non-cancelable progress dialog over the given activity and at once starts downloading
 * the APK to a fixed file under the app's external files directory. ApkDownloadCallback handles
 * the outcome. Construction is the whole API. The activity, panel and task fields are
 * package-visible so the callback and CancelDownloadClickListener can update the panel or cancel
 * the task.
 */
package molo.appr;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import java.io.File;

import gs.molo.moloapp.http.MissionManager;
import gs.molo.moloapp.http.request.RequestTask;
import molo.gui.utils.ProgressPopup;

/**
 * APK下载器，下载后弹出安装界面
 *
 */
public final class ApkDownloader
{
	Activity activity = null;
	private Dialog progressDialog = null;
	ProgressPopup progressPanel = null;
	RequestTask downloadTask = null;

	private String apkPath = null;
	/**
	 * Created at field initialization, before the constructor body runs, so the progress panel's
	 * cancel button can receive it.
	 */
	View.OnClickListener cancelListener = new CancelDownloadClickListener(this);

	public ApkDownloader(Activity activity) {
		this.activity = activity;
		
		this.progressDialog = new Dialog(activity, R.style.dialog);
		
		this.progressPanel = new ProgressPopup(activity, OfflineService.instance.getString(R.string.cancel), cancelListener);
		this.progressPanel.setTitle(OfflineService.instance.getString(R.string.downloading)); //正在下载...
		this.progressDialog.setContentView(this.progressPanel.getPanel());
		this.progressDialog.setCancelable(false);
		
		apkPath = OfflineService.instance.getExternalFilesDir("MoloApp").getAbsolutePath() + "/moLo.apk";

		// Clears the message and progress left from any earlier run before the dialog is shown.
		resetDialog();
		progressDialog.show();
		
		File apkFile = new File(apkPath);
		this.downloadTask = MissionManager.runPostWithTimeout(new ApkDownloadCallback(this, apkFile),
				"http://appnews.example:8080/Download/app_apk", apkPath, null);
	}

	final void resetDialog()
	{
		progressDialog.dismiss();
		progressPanel.setMessage("");
		// -1 means no progress yet, so a first report of 0 still counts as a change in
		// ApkDownloadCallback.onProgress.
		progressPanel.setProgress(-1);
	}

}
