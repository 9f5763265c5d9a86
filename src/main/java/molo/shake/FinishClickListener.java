/*
 * Ends ShakeActivity on click; handleShakeError uses it as the hint dialog's confirm action.
 */
package molo.shake;

import android.view.View;

final class FinishClickListener implements View.OnClickListener
{
    final ShakeActivity activity;
    
    FinishClickListener(ShakeActivity shakeActivity)
    {
        activity = shakeActivity;
    }

    public final void onClick(View view)
    {
        activity.activity.finish();
    }
}
