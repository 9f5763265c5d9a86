/*
 * Shows a horizontal progress dialog during a sync and finishes with result 2 when the
 * NetworkController reports the end of login or sync. On each resume it registers as SyncView on
 * that controller and posts message 15020 to the static OfflineService.model; onPause removes the
 * listener. onSyncResult, and onSyncDetail when isLogin is true, put shouldInputName and moloid
 * into the result intent.
 */
package molo.registration;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import gs.molo.moloapp.controller.CoreController;
import gs.molo.moloapp.controller.listener.NetworkController;
import gs.molo.moloapp.listener.SyncView;
import gs.molo.moloapp.util.MessageFactory;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.baseActivity;

public class LoginSynchronizeActivity extends baseActivity implements SyncView {

    //Constants
    final int initialState = 1;
    final int finalState = 2;
    //State
    LoginSynchronizeActivity self;
    LinearLayout synchronizeLayout;
    ProgressDialog progressDialog;
    NetworkController syncController;
    /**
     * Last value received by onSyncProgress, kept alongside the dialog bar.
     */
    int progress;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i("molo.registration.SynchronizeActivity", "onCreate()"); //debug

        self = this;
        CoreController coreController=(CoreController)OfflineService.injector.getController(CoreController.class);
        syncController=(NetworkController)coreController.getController(NetworkController.class);
        synchronizeLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.synchronizeactivity, null);
        ((TextView) synchronizeLayout.findViewById(R.id.tv_title))
                .setText(OfflineService.instance
                        .getString(R.string.title_Register));
        progress = 0;
        //生成ProgressDialog
        progressDialog = new ProgressDialog(self);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgress(0);
        // With a maximum of 100, a value of 40 from onSyncProgress fills 40 percent of the bar.
        progressDialog.setMax(100);
        progressDialog.setTitle(
                getString(R.string.string_loadingMSG)
        );

        // After the next two calls neither the back key nor an outside touch can cancel the
        // dialog, so this listener runs only if cancel is called in code.
        progressDialog.setOnCancelListener(new SyncCancelListener(this));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        // Shown in onCreate before the layout is set, and dismissed only in onDestroy.
        progressDialog.show();
        setContentView(synchronizeLayout);


    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog window does not outlive the finished
        // activity.
        progressDialog.dismiss();
        super.onDestroy();

        Log.i("molo.registration.SynchronizeActivity", "onDestroy()"); //debug
    }

    @Override
    protected void onPause() {
        syncController.removeListener(this);
        Log.i("molo.registration.SynchronizeActivity", "onPause()"); //debug
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.i("molo.registration.SynchronizeActivity", "onResume()"); //debug

        // The listener is added before the message is posted, so callbacks that result from the
        // message are not missed.
        syncController.addListener(this);
        Message msg=MessageFactory.createMessage(15020);
        OfflineService.model.postMessage(msg);
    }

    @Override
    public final void onSyncProgress(int arg) {
        progress = arg;
        progressDialog.setProgress(arg);
    }


    @Override
    public final void onSyncDetail(boolean isLogin, boolean isNameSet, long msgid) {
        // A detail with isLogin false is ignored, and the screen stays open waiting for another
        // callback.
        if (isLogin) {
            self.setResult(2, new Intent()
                    .putExtra("shouldInputName", isNameSet)
                    .putExtra("moloid", msgid)
            );
            self.finish();
        }
    }

    /**
     * Unlike onSyncDetail, this finishes unconditionally and passes isNameSet as it is under the
     * key shouldInputName.
     */
    @Override
    public final void onSyncResult(boolean isNameSet, long msgid) {
        self.setResult(2, new Intent()
                .putExtra("shouldInputName", isNameSet)
                .putExtra("moloid", msgid)
        );
        self.finish();
    }
}
