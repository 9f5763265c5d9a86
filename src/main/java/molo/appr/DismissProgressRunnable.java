/*
 * When run, dismisses the loading dialog of the given moloProcActivity, so the dismissal can be
 * posted as a task.
 */
package molo.appr;

final class DismissProgressRunnable implements Runnable
{
    final moloProcActivity mActivity;

    DismissProgressRunnable(moloProcActivity _self)
    {
        this.mActivity = _self;
    }

    @Override
    public final void run()
    {
        mActivity.loadingDialog.dismiss();
    }
}
