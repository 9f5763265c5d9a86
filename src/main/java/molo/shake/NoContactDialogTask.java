/*
 * Points hintPanel's confirm button at resetListener and sets the no-contact message before it
 * shows dialog, so the dialog always opens with that text and that action. Any exception from show
 * is caught and dropped.
 */
package molo.shake;

import molo.appr.R;

/**
 * Runs 15 s after a shake when no reply came: shows the no-contact hint, whose confirm button
 * resets the screen to idle.
 */
final class NoContactDialogTask implements Runnable
{
    final ShakeActivity activity;

    NoContactDialogTask(ShakeActivity activity)
    {
        this.activity = activity;
    }

    public final void run()
    {
        this.activity.hintPanel.setConfirmListener(this.activity.resetListener);
        this.activity.hintPanel.setMessage(this.activity.getString(R.string.no_Contactperson));
        try
        {
            this.activity.dialog.show();
        }
        catch (Exception e)
        {
        }
    }
}
