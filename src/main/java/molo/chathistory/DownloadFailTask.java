/*
 * Runs after a failed download. Through the listener's loader it shows the localized
 * download-failed text on the image loader, then dismisses that loader's spinner dialog.
 */
package molo.chathistory;

import molo.appr.OfflineService;
import molo.appr.R;

final class DownloadFailTask implements Runnable {
    final DownloadProgressListener owner;

    DownloadFailTask(DownloadProgressListener listener) {
        owner = listener;
    }

    @Override
    public final void run() {
        owner.loader.adapter.imageLoader.showMessage(OfflineService.instance.getString(R.string.download_Fail));
        owner.loader.adapter.imageLoader.spinnerDialog.dismiss();
    }
}
