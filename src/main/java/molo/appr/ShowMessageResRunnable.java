/*
 * When run, shows a short toast for a string resource id in the activity's context. The id is
 * fixed at construction, so each message needs its own instance.
 */
package molo.appr;

import android.widget.Toast;

final class ShowMessageResRunnable implements Runnable
{
    final moloProcActivity mActivity;
    final int hintResid;

    ShowMessageResRunnable(moloProcActivity _self, int hintResid)
    {
        this.mActivity = _self;
        this.hintResid = hintResid;
    }

    @Override
    public final void run()
    {
        Toast.makeText(mActivity.activity, hintResid, Toast.LENGTH_SHORT).show();
    }
}
