/*
 * Click handler for cancelling a send: it closes MainActivity's progressDialog2 and shows the
 * cancel_Send text as a short toast.
 */
package molo.main;

import android.view.View;
import android.widget.Toast;

import molo.appr.R;

final class CancelSendClickListener 
implements View.OnClickListener 
{
    final MainActivity activity;

    CancelSendClickListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.progressDialog2.dismiss();
        String str = activity.getString(R.string.cancel_Send);
        Toast.makeText(activity.activity, str,
                Toast.LENGTH_SHORT).show();
    }
}
