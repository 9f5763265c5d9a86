/*
 * Finishes the APK download started by ApkDownloader. On success it checks that the downloaded
 * archive has the running app's package name and the same set of signatures, then hands the file
 * to the system installer through an ACTION_VIEW intent. On failure, on cancel, or when the
 * signature check fails, it deletes the file. Every outcome ends in closeDialog, which resets the
 * downloader's progress dialog through runOnUiThread. Progress reports store the new value in the
 * downloader's panel and post the percent text through DownloadProgressRunnable.
 */
package molo.appr;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import gs.molo.moloapp.http.mission.MissionListener;
import molo.app.util.AppUtils;

final class ApkDownloadCallback extends MissionListener
{
    final ApkDownloader downloader;
    final File apkFile;

    ApkDownloadCallback(ApkDownloader _downloader, File apkFile){
        downloader = _downloader;
        this.apkFile = apkFile;
    }

    @Override
    public final void onFailure(int errCode)
    {
        super.onFailure(errCode);
        // Removes whatever part of the file was written, because ApkDownloader reuses the same
        // fixed path for every download.
        AppUtils.deleteFile(apkFile);
        closeDialog(R.string.download_Fail);
    }

    /** Closes the progress dialog, with a toast unless 0, on the UI thread (the download reports on its own). */
    private void closeDialog(final int messageRes)
    {
        downloader.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                downloader.resetDialog();
                // A resource id of 0 is how onSuccess asks for the dialog to close without any
                // toast.
                if (messageRes != 0)
                    Toast.makeText(downloader.activity, downloader.activity.getString(messageRes), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public final void onSuccess(String apkPath)
    {
        super.onSuccess(apkPath);
        // An archive that fails the check is deleted and reported as an ordinary download failure,
        // so the installer never receives it.
        if (!isSignedLikeInstalledApp(apkFile))
        {
            AppUtils.deleteFile(apkFile);
            closeDialog(R.string.download_Fail);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= 24) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(FileProvider.getUriForFile(OfflineService.instance, OfflineService.instance.getPackageName() + ".fileprovider", apkFile), "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // NEW_TASK is needed because the intent is started from the service context rather than an
        // activity. NO_HISTORY keeps the installer screen out of the back stack. OR-ing with
        // getFlags keeps the read-permission flag set above.
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        OfflineService.instance.startActivity(intent);
        closeDialog(0);
    }

    /**
     * Returns true only when the archive's package name equals the running app's and its
     * signatures, compared as sets so order is ignored, equal the installed app's. An unparsable
     * archive, a missing or empty signature array on either side, or any exception gives false.
     * Example: an archive signed {A} against installed {A} gives true, and {A,B} against {A} gives
     * false.
     */
    private static boolean isSignedLikeInstalledApp(File apk)
    {
        try
        {
            PackageManager pm = OfflineService.instance.getPackageManager();
            String pkg = OfflineService.instance.getPackageName();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !pkg.equals(archive.packageName))
                return false;
            PackageInfo installed = pm.getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0)
                return false;
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        }
        catch (Exception e)
        {
            return false;
        }
    }

    @Override
    public final void onCancel()
    {
        super.onCancel();
        AppUtils.deleteFile(apkFile);
        closeDialog(R.string.cancel_Download);
    }

    @Override
    public final void onProgress(int progress)
    {
        super.onProgress(progress);
        // Only a changed value is pushed, so repeated reports of the same percent queue no extra
        // UI work.
        if (progress != downloader.progressPanel.getProgress())
        {
            downloader.progressPanel.setProgress(progress);
            downloader.activity.runOnUiThread(new DownloadProgressRunnable(this, progress));
        }

    }
}
