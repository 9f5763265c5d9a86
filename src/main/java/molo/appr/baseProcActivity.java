/*
 * Adds a shared non-cancelable loading dialog to baseActivity, created in onCreate and dismissed
 * in onDestroy. It also maps two transport error codes to toasts. showProgress and hideProgress
 * need onCreate to have run first, since the dialog is null until then.
 */
package molo.appr;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Toast;

public class baseProcActivity extends baseActivity
{
    ProgressDialog progressDialog;

    public final void showProgress()
    {
        progressDialog.show();
    }

    public final void hideProgress()
    {
        progressDialog.dismiss();
    }

    /**
     * Returns true when the code is one of the two known ones and a toast was shown: 65534 gives
     * the transfer-failure hint and 65535 the disconnect hint. Any other code shows nothing and
     * returns false, leaving the handling to the caller.
     */
    protected final boolean handleErrorCode(int errCode)
    {
        boolean showError = true;

        switch (errCode)
        {
            case 65534:
                Toast.makeText(this, R.string.hint_TransPackageFail, Toast.LENGTH_SHORT).show();
                break;
            case 65535:
                Toast.makeText(this, R.string.hint_Disconnect, Toast.LENGTH_SHORT).show();
                break;
            default:
                showError = false;
                break;
        }

        return showError;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(OfflineService.instance.getString(R.string.string_loadingMSG));
    }

    @Override
    protected void onDestroy()
    {
        // Dismissed before destruction, so the dialog window is not left attached to a finished
        // activity.
        progressDialog.dismiss();
        super.onDestroy();
    }
}
