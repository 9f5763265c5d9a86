/*
 * On click, returns ShakeActivity to state 0 through resetState, then closes the hint dialog;
 * onShakeReceived uses it when no contacts are found.
 */
package molo.shake;

import android.view.View;

final class ResetDismissListener implements View.OnClickListener
{
    final ShakeActivity activity;
    
    ResetDismissListener(ShakeActivity shakeActivity)
    {
        activity = shakeActivity;
    }

    public final void onClick(View view)
    {
        this.activity.resetState();
        this.activity.dialog.dismiss();
    }
}
