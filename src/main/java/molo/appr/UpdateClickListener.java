/*
 * Update button of the force-update prompt; it first dismisses the dialog. On MoloRoot it passes
 * result code 4 with notUpdate=true straight to MoloRoot's onActivityResult. On any other activity
 * it marks the version update as pending and starts an ApkDownloader over that activity.
 */
package molo.appr;

import android.content.Intent;
import android.view.View;

final class UpdateClickListener implements View.OnClickListener
{
    final baseActivity mActivity;

    UpdateClickListener(baseActivity _activity)
    {
        this.mActivity = _activity;
    }

    @Override
    public final void onClick(View v)
    {
        mActivity.openDialog.dismiss();
        if (mActivity.activity instanceof MoloRoot)
        {
            Intent notifyData = new Intent();
            notifyData.putExtra("notUpdate", true);
            ((MoloRoot) mActivity.activity).onActivityResult(0, 4, notifyData);
        }
        else
        {
            // Marks the version update as pending before a new APK download starts.
            OfflineService.getModel().loginHandler.loginAction.markNeedUpdateVersion();
            new ApkDownloader(mActivity.activity);
        }
    }
}
