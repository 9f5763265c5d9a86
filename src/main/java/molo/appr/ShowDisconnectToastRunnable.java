/*
 * When run, shows the disconnect hint as a toast through the activity's showToast.
 */
package molo.appr;

final class ShowDisconnectToastRunnable implements Runnable
{
    final moloProcActivity self;

    ShowDisconnectToastRunnable(moloProcActivity self)
    {
        this.self = self;
    }

    @Override
    public final void run()
    {
        self.showToast(R.string.hint_Disconnect);
    }
}
