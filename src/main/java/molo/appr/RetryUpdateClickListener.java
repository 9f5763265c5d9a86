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
        // Marks the version update as pending before a new APK download starts.
        OfflineService.getModel().loginHandler.loginAction.markNeedUpdateVersion();
        new ApkDownloader(mActivity.activity);
    }
}
