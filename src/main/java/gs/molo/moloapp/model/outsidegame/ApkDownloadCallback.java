/*
 * Tracks one APK download mission and copies its state onto the queued Emoticon item. Progress
 * goes into the item's index, and every final outcome unhides the item and makes the owning
 * ApkDownloadManager send its queue again. On failure or cancel the partial file at apkFile is
 * deleted. On success the system package installer is started on the downloaded file. Each
 * callback calls the MissionListener super method before it touches the item.
 */
package gs.molo.moloapp.model.outsidegame;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import gs.molo.moloapp.http.mission.MissionListener;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.util.MessageFactory;

import java.io.File;

import molo.app.util.AppConfig;
import molo.app.util.Emoticon;
import molo.appr.OfflineService;
import molo.appr.R;

final class ApkDownloadCallback extends MissionListener
{
    /**
     * Manager whose queue message is sent again after every state change reported here.
     */
    final ApkDownloadManager owner;
    final Emoticon item;
    /**
     * Download target built by ApkDownloadManager.downloadItem. It is deleted on failure or cancel
     * so that no partial APK is left behind.
     */
    final File apkFile;

    ApkDownloadCallback(ApkDownloadManager manager, Emoticon data, File file)
    {
        this.owner = manager;
        this.item = data;
        this.apkFile = file;
    }

    @Override
    public final void onFailure(int code)
    {
        super.onFailure(code);

        // The exists check skips the delete when the mission failed before anything was written.
        if (apkFile.exists())
        {
            apkFile.delete();
        }

        // Only codes 33 to 36 are forwarded, each as message 16012 carrying the same code. Any
        // other code sends no message but still reaches the unhide step below.
        switch (code)
        {
            case 33:
                DataManager.dispatchMessage(MessageFactory.createMessage(16012, Integer.valueOf(33)));
                break;
            case 34:
                DataManager.dispatchMessage(MessageFactory.createMessage(16012, Integer.valueOf(34)));
                break;
            case 35:
                DataManager.dispatchMessage(MessageFactory.createMessage(16012, Integer.valueOf(35)));
                break;
            case 36:
                DataManager.dispatchMessage(MessageFactory.createMessage(16012, Integer.valueOf(36)));
                break;
        }

        // Unhiding ends the in-progress state that downloadItem set. This happens for every
        // failure code.
        item.setHidden(false);
        owner.notifyQueueChanged();
    }

    @Override
    public final void onSuccess(String filePath)
    {
        super.onSuccess(filePath);
        item.setHidden(false);
        // The visible flag is set only on success, not on failure or cancel.
        item.visible = true;
        owner.notifyQueueChanged();

        Intent installIntent = new Intent("android.intent.action.VIEW");
        // The path is rebuilt from AppConfig.deviceId and item.type, the same name downloadItem
        // used for apkFile.
        File apk = new File(AppConfig.deviceId + item.type + ".apk");

        if (Build.VERSION.SDK_INT >= 24)
        {
            // setFlags replaces any earlier flags, so the later lines add their flags on top of
            // this value.
            installIntent.setFlags(1);
            Uri apkUri = FileProvider.getUriForFile(OfflineService.instance, OfflineService.instance.getPackageName() + ".fileprovider", apk);
            installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        }
        else
        {
            Uri apkUri = Uri.fromFile(apk);
            installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        }

        // NEW_TASK is required because the activity is started from the OfflineService context,
        // not from an Activity.
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        installIntent.setFlags(installIntent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
        installIntent.addFlags(0x04000000);
        OfflineService.instance.startActivity(installIntent);
    }

    @Override
    public final void onCancel()
    {
        super.onCancel();

        if (apkFile.exists())
        {
            apkFile.delete();
        }

        Toast.makeText(OfflineService.instance, OfflineService.instance.getString(R.string.cancel_Download), 1).show();
        item.setHidden(false);
        owner.notifyQueueChanged();
    }

    @Override
    public final void onProgress(int percent)
    {
        super.onProgress(percent);

        // Identical percentages are skipped, so the queue message is sent only when the progress
        // actually changes.
        if (item.getIndex() != percent)
        {
            item.setIndex(percent);
            owner.notifyQueueChanged();
        }
    }
}
