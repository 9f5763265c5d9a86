/*
 * Click handler that opens AgreementActivity with the boolean extra isForce set to true, then
 * dismisses MainActivity's progressDialog2.
 */
package molo.main;

import android.content.Intent;
import android.view.View;

import molo.registration.AgreementActivity;

final class AgreementClickListener 
implements View.OnClickListener 
{
    final MainActivity activity;

    AgreementClickListener(final MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity.activity, AgreementActivity.class);
        intent.putExtra("isForce", true);
        // Request code 0 brings the result back to the caller's onActivityResult;
        // baseFragmentActivity finishes as well when that result code is 4 or 6.
        activity.activity.startActivityForResult(intent, 0);
        activity.progressDialog2.dismiss();                
    }
}
