/*
 * Click handler for the broadcast bar: it marks that a version update is needed, then creates an
 * ApkDownloader for the activity.
 */
package molo.main;

import android.view.View;

import molo.appr.ApkDownloader;
import molo.appr.OfflineService;

final class BroadcastClickListener
implements View.OnClickListener
{
    final baseFragmentActivity activity;

    BroadcastClickListener(baseFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {

        OfflineService.getModel()
            .loginHandler.loginAction.markNeedUpdateVersion();
        
        // Only the constructor runs here; the new instance is not stored anywhere.
        new ApkDownloader(activity.context);
    }
}
