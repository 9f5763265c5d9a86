/*
 * When run, shows a ready-made message string as a short toast in the activity's context. It works
 * like ShowMessageResRunnable but takes text instead of a resource id.
 */
package molo.appr;

import android.widget.Toast;

final class ShowMessageRunnable implements Runnable
{
    final moloProcActivity mActivity;
    final String errMessage;

    ShowMessageRunnable(moloProcActivity _self, String errMessage)
    {
        this.mActivity = _self;
        this.errMessage = errMessage;
    }

    @Override
    public final void run()
    {
        Toast.makeText(mActivity.activity, errMessage, Toast.LENGTH_SHORT).show();
    }
}
