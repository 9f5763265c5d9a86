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
        // MoloRoot handles result code 4 itself, so the result is passed to it directly instead of
        // starting a download.
        if (mActivity.activity instanceof MoloRoot)
        {
            Intent notifyData = new Intent();
            notifyData.putExtra("notUpdate", true);
            ((MoloRoot) mActivity.activity).onActivityResult(0, 4, notifyData);
        }
        else
        {
            // Resets the shared downloader state before a new APK download starts.
            OfflineService.getModel().updateState.downloader.reset();
            new ApkDownloader(mActivity.activity);
        }
    }
}
