/*
 * Base activity for the app's screens. While resumed, it listens for logout and force-update
 * events, sends both requests and registers sessionReceiver; onPause undoes each of these. One
 * shared Dialog shows either the logout panel or the update panel. Result codes 4 and 6 finish
 * every activity along the chain that started activities for a result.
 */
package molo.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import gs.molo.moloapp.controller.CoreController;
import gs.molo.moloapp.controller.listener.ForceUpdateController;
import gs.molo.moloapp.controller.listener.LogoutController;
import gs.molo.moloapp.listener.SessionListener;
import gs.molo.moloapp.listener.ForceUpdateListener;
import gs.molo.moloapp.model.DataManager;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.gui.utils.AlertDialogPanel;
import molo.gui.utils.ConfirmPopup;
import molo.gui.utils.callback.DismissListener;
import molo.handler.ChatNotifier;
import molo.passlock.InputPassActivtiy;

public class baseFragmentActivity extends FragmentActivity
        implements SessionListener, ForceUpdateListener, DismissListener {
    FrameLayout rootPanel;
    LinearLayout contentContainer, broadcastLayout;

    /**
     * This activity itself, set in onCreate and used as the Context for views and dialogs.
     */
    Activity context;

    ConfirmPopup updateDialog;
    AlertDialogPanel logoutDialog;
    /**
     * The shared dialog; each caller swaps its content view before showing it.
     */
    Dialog dialog;
    /**
     * True after a child activity returns with a result other than 4 or 6. Android delivers
     * onActivityResult before onResume, so this skips the lock-screen check for that resume;
     * onPause resets it.
     */
    boolean returnedFromActivity = false;

    LogoutController chatController;
    ForceUpdateController friendController;

    IntentFilter receiverFilter = new IntentFilter();

    private boolean initialized = false;

    public final void showToast(String messageStr) {
        Toast.makeText(context, messageStr, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void dialogDissmiss() {
        // Closing the logout panel marks an update as needed, logs out everywhere and finishes
        // with result 6, which the parent activities pass on in turn.
        OfflineService.getModel().loginHandler.loginAction.markNeedUpdateVersion();
        LogoutController.sendLogoutAllRequest();
        setResult(6);
        finish();
    }

    @Override
    public void logout(Byte sid) {
        // The session id argument is not read; every logout shows the same non-cancelable panel.
        logoutDialog.setMessageResId(R.string.hint_Logout);
        dialog.setContentView(logoutDialog.getPanel());
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void notifyUpdate() {
        onPing();
    }

    /**
     * Registered in onResume and unregistered in onPause; the two calls must stay paired, or
     * unregisterReceiver throws IllegalArgumentException.
     */
    BroadcastReceiver sessionReceiver = new ShowViewReceiver(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results 4 and 6 are passed up and this activity finishes, so a whole stack of these
        // activities closes. Any other result counts as a normal return.
        switch (resultCode) {
        case 6: {
            setResult(resultCode, data);
            finish();
        } break;
        case 4: {
            setResult(resultCode, data);
            finish();
        } break;
        default: {
            super.onActivityResult(requestCode, resultCode, data);
            returnedFromActivity=true;
        } break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Services are started before super.onCreate, which can restore fragments that need them.
        OfflineService.instance.initServices();

        super.onCreate(savedInstanceState);

        // ChatNotifier gets this activity while it is created and resumed, and null in onPause.
        ChatNotifier.setActivity(this, getClass());

        context = this;

        chatController = OfflineService.injector
                .getController(CoreController.class)
                .getController(LogoutController.class);

        friendController = OfflineService.injector
                .getController(CoreController.class)
                .getController(ForceUpdateController.class);

        LayoutInflater inflater = context.getLayoutInflater();
        rootPanel = (FrameLayout) inflater.inflate(R.layout.molo_display_panel,
                null);

        contentContainer = (LinearLayout) rootPanel
                .findViewById(R.id.ll_Content);

        broadcastLayout = (LinearLayout) rootPanel
                .findViewById(R.id.ll_broadcast_message);
        broadcastLayout.setOnClickListener(new BroadcastClickListener(this));

        receiverFilter.addAction("molo.molo.moloActivity");

        setContentView(rootPanel);

        dialog = new Dialog(context, R.style.dialog);

        // The close-app button goes to DismissAndFinishListener and the update button to
        // DismissAndOfflineListener.
        updateDialog = new ConfirmPopup(context,
                OfflineService.instance.getString(R.string.btn_closeApp),
                new DismissAndFinishListener(this), 
                OfflineService.instance.getString(R.string.btn_toUpdate), 
                new DismissAndOfflineListener(this));
        // The panel receives this activity, which implements DismissListener through
        // dialogDissmiss.
        logoutDialog = new AlertDialogPanel(context, this);
    }

    @Override
    protected void onNewIntent(Intent data) {
        super.onNewIntent(data);
        Log.i("baseFragmentActivity", "onNewIntent");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any open panel is closed before the activity leaves the foreground.
        dialog.dismiss();
        chatController.removeListener(this);
        friendController.removeListener(this);
        // Login is disabled while paused; response_ForceToUpdate is the only place shown here that
        // enables it.
        OfflineService.getModel().loginHandler.setLoginEnabled(false);

        ChatNotifier.setActivity(null, getClass());
        returnedFromActivity=false;
        unregisterReceiver(sessionReceiver);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {

        // A dialog left over from before is closed before the activity resumes.
        dialog.dismiss();
        super.onResume();

        ChatNotifier.setActivity(this, getClass());
        chatController.addListener(this);
        friendController.addListener(this);
        
        // Both checks are sent on every resume, so a pending logout or a forced update is found
        // each time the screen returns.
        ForceUpdateController.sendForceUpdateRequest();
        LogoutController.sendLogoutRequest();
        
        // When a screen-lock password is set, the password screen opens on each resume, except
        // right after a child activity has returned.
        if(!returnedFromActivity) {
            if (!DataManager.screenLockPassword.equals("")) {
                Intent intent = new Intent(context, InputPassActivtiy.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // These flags reuse an existing password screen rather than stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(intent, 0);
            }
        }
        
        onPing();
        registerReceiver(sessionReceiver, receiverFilter);
    }

    @Override
    public void response_ForceToUpdate() {
        updateDialog.setMessageRes(R.string.hint_update_for_official);
        dialog.setContentView(updateDialog.getPanel());

        dialog.setCancelable(false);
        dialog.show();
        // Login is enabled again after the update panel has been shown.
        OfflineService.getModel().loginHandler.setLoginEnabled(true);
    }

    private void onPing() {
        if (DataManager.initialized){
            broadcastLayout.setVisibility(View.VISIBLE);
            // Passing UNSPECIFIED for both dimensions measures the bar at its natural size.
            broadcastLayout.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        }
        else
            broadcastLayout.setVisibility(View.GONE);    
    }

}
