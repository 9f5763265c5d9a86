/*
 * Click handler that sets result code 4 and finishes the activity, then closes progressDialog2.
 */
package molo.main;

import android.view.View;

final class ExitClickListener 
implements View.OnClickListener 
{
    final MainActivity activity;

    ExitClickListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // A parent baseFragmentActivity that receives result 4 finishes itself too, so the exit
        // passes down the activity stack.
        activity.activity.setResult(4);
        activity.activity.finish();
        activity.progressDialog2.dismiss();
    }
}
