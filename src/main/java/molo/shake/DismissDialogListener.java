/*
 * Closes ShakeActivity's hint dialog on click and changes nothing else on the screen.
 */
package molo.shake;

import android.view.View;

final class DismissDialogListener implements View.OnClickListener
{
    final ShakeActivity activity;
    
    DismissDialogListener(ShakeActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View view)
    {
        activity.dialog.dismiss();
    }
}
