/*
 * Switches ShakeActivity to state 4 when run; startWaitingConfirm posts it 60000 ms ahead.
 */
package molo.shake;

final class WaitTimeoutRunnable implements Runnable
{
    final ShakeActivity activity;
    
    WaitTimeoutRunnable(ShakeActivity activity)
    {
        this.activity = activity;
    }

    public final void run()
    {
        this.activity.setState(4);
    }
}
