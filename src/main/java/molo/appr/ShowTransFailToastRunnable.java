/*
 * When run, shows the package-transfer failure hint through showToast. baseProcActivity uses the
 * same hint for error code 65534.
 */
package molo.appr;

final class ShowTransFailToastRunnable implements Runnable
{
    final moloProcActivity self;

    ShowTransFailToastRunnable(moloProcActivity self)
    {
        this.self = self;
    }

    @Override
    public final void run()
    {
        self.showToast(R.string.hint_TransPackageFail);
    }
}
