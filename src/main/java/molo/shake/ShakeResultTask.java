/*
 * Hands all the work to ShakeActivity.onShakeReceived; the task holds only the activity reference
 * and has no state of its own.
 */
package molo.shake;

/**
 * Runs 10 s after the first shake reply when no second one came: closes the search round as a
 * second reply would, rebuilding the list without the progress row (or showing the no-contact
 * hint when nobody was found).
 */
final class ShakeResultTask implements Runnable
{
    final ShakeActivity activity;

    ShakeResultTask(ShakeActivity activity)
    {
        this.activity = activity;
    }

    public final void run()
    {
        this.activity.onShakeReceived();
    }
}
