package molo.appr;

import android.view.View;

final class RetryUpdateClickListener implements View.OnClickListener
{
    final moloActivity mActivity;

    RetryUpdateClickListener(moloActivity _activity)
    {
        this.mActivity = _activity;
    }

    @Override
    public final void onClick(View v)
    {
        // Resets the shared downloader state before a new APK download starts.
        OfflineService.getModel().updateState.downloader.reset();
        new ApkDownloader(mActivity.activity);
    }
}
