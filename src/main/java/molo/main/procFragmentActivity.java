/*
 * Adds a non-cancelable loading ProgressDialog to baseFragmentActivity, with showProgress and
 * hideProgress helpers; it is created after the base onCreate.
 */
package molo.main;

import android.app.ProgressDialog;
import android.os.Bundle;

import molo.appr.OfflineService;
import molo.appr.R;

public class procFragmentActivity extends baseFragmentActivity {
    ProgressDialog progressDialog;

    public final void showProgress(){
        progressDialog.show();
    }
    public final void hideProgress(){        
        progressDialog.dismiss();
    }    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialog(this);  
        progressDialog.setCancelable(false);
        progressDialog.setMessage(OfflineService.instance.getString(R.string.string_loadingMSG));
    }
    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps a dialog that is still showing from leaking its
        // window.
        progressDialog.dismiss();
        super.onDestroy();
    }
}
