/*
 * Handles the download dialog's cancel button. It cancels the running download task, then decides
 * what happens next. While the data manager is not initialized, it shows the force-update prompt
 * again on the hosting activity. Otherwise it asks the force-update controller to send a new
 * request.
 */
package molo.appr;

import android.view.View;

import gs.molo.moloapp.controller.CoreController;
import gs.molo.moloapp.controller.listener.ForceUpdateController;
import gs.molo.moloapp.http.MissionManager;
import gs.molo.moloapp.model.DataManager;
import molo.main.MainActivity;

final class CancelDownloadClickListener implements View.OnClickListener
{
    final ApkDownloader downloader;

    CancelDownloadClickListener(ApkDownloader _downloader)
    {
        this.downloader = _downloader;
    }

    @Override
    public final void onClick(View v)
    {
        MissionManager.cancel(this.downloader.downloadTask);
        // Both prompt branches apply only while DataManager.initialized is false. Any other case
        // sends a fresh force-update request.
        if (downloader.activity instanceof baseActivity && !DataManager.initialized)
            ((baseActivity) downloader.activity).response_ForceToUpdate();
        else if (downloader.activity  instanceof MainActivity&& !DataManager.initialized)
            ((MainActivity) downloader.activity).response_ForceToUpdate();
        else
        {
            ((CoreController) OfflineService.injector.getController(CoreController.class))
                .getController(ForceUpdateController.class);
            ForceUpdateController.sendForceUpdateRequest();
        }
    }
}
