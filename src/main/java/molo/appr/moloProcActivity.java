/*
 * Adds to moloActivity a non-cancelable loading dialog, toast helpers that switch onto the UI
 * thread, and a check for two special error codes.
 */
package molo.appr;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

public class moloProcActivity extends moloActivity {

    /**
     * Returns true for 65534 (the disconnect toast) and 65535 (the transfer-failure toast). Any
     * other code returns false, so the caller can handle it.
     */
    protected final boolean handleSpecialCode(int errorMsg) {
        boolean rtn = true;
        switch (errorMsg) {
            case 65534:
                runOnUiThread(new ShowDisconnectToastRunnable(this));
                break;
            case 65535:
                runOnUiThread(new ShowTransFailToastRunnable(this));
                break;
            default:
                rtn = false;
                break;
        }
        return rtn;
    }

    public static int procCount = 0;

    ProgressDialog loadingDialog;

    /**
     * Unlike dismissLoading, this calls show on the caller's own thread.
     */
    public final void showLoading() {
        loadingDialog.show();
    }


    public final void dismissLoading() {
        runOnUiThread(new DismissProgressRunnable(this));
    }

    public Activity self;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self=this;
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setCancelable(false);


        // OfflineService.instance must already be set, or this line throws.
        loadingDialog.setMessage(OfflineService.instance
                .getString(R.string.string_loadingMSG));
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog's window from outliving the activity.
        loadingDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void showToast(String msg) {
        runOnUiThread(new ShowMessageRunnable(this, msg));
    }

    @Override
    public void showToast(int msgResId) {
        runOnUiThread(new ShowMessageResRunnable(this, msgResId));
    }

}
