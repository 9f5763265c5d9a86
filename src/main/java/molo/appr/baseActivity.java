/*
 * Base activity for the app's screens. onCreate initializes the offline service, registers with
 * the chat notifier, and builds the force-update confirm dialog, whose buttons close the app or
 * start an update. While resumed, the activity listens to the force-update controller and, unless
 * mIsOpenChekForceUpdate is off, sends a check request on each resume. The controller answers
 * through response_ForceToUpdate, which shows the dialog. Result code 4 from a child finishes this
 * activity with the same result. The class also offers runtime-permission helpers and toast
 * shortcuts.
 */
package molo.appr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import gs.molo.moloapp.controller.CoreController;
import gs.molo.moloapp.controller.listener.ForceUpdateController;
import gs.molo.moloapp.listener.ForceUpdateListener;
import molo.callback.ActionCallback;
import molo.gui.utils.ConfirmPopup;
import molo.handler.ChatNotifier;

/**
 * Activity的基类
 *
 */
public class baseActivity extends Activity implements ForceUpdateListener
{
    /**
     * Set to this activity in onCreate, so helper listeners can reach it as a plain Activity.
     */
    Activity activity;
    Dialog openDialog;
    IntentFilter filter;
    ForceUpdateController controller;
    ConfirmPopup confirmPanel;
    /**
     * When false, onResume sends no force-update request and response_ForceToUpdate shows nothing;
     * subclasses can turn it off.
     */
    protected boolean mIsOpenChekForceUpdate = true;
    /**
     * Request code that selfPermissionGranted passes to requestPermissions; the answer comes back
     * with this code in onRequestPermissionsResult.
     */
    public static final int REQUEST_PERMISSION_COMPLITE_CODE = 1111111;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Code 4 comes from the force-update prompt's close and update paths. It is passed on
        // unchanged and this activity finishes, so a parent that started it for result receives
        // code 4 in turn.
        switch (resultCode)
        {
            case 4:
                setResult(resultCode, data);
                finish();
                return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Initializes the offline service before the controller lookup below, which goes through
        // its injector.
        OfflineService.instance.initServices();
        activity = this;
        controller = (ForceUpdateController) ((CoreController) OfflineService.injector.getController(CoreController.class))
                .getController(ForceUpdateController.class);
        ChatNotifier.setActivity(this, getClass());

        filter = new IntentFilter();

        // Created once and reused; response_ForceToUpdate puts the confirm panel in as its content
        // each time it shows the dialog.
        openDialog = new Dialog(activity, R.style.dialog);
        confirmPanel = new ConfirmPopup(activity, OfflineService.instance.getString(R.string.btn_closeApp),
                new CloseAppClickListener(this), OfflineService.instance.getString(R.string.btn_toUpdate),
                new UpdateClickListener(this));
    }

    @Override
    protected void onPause()
    {
        // The prompt is hidden and the listener removed, so force-update replies no longer reach a
        // paused screen.
        openDialog.dismiss();
        controller.removeListener(this);
        super.onPause();
        ChatNotifier.setActivity(null, null);
        // Login is switched off here and switched back on by response_ForceToUpdate when the
        // prompt appears.
        OfflineService.getModel().loginHandler.setLoginEnabled(false);
    }

    @Override
    protected void onResume()
    {
        // Any prompt left over from before the pause is hidden. It comes back only if the
        // controller answers the request sent below.
        openDialog.dismiss();
        super.onResume();
        ChatNotifier.setActivity(this, getClass());
        // The listener is added before the request is sent, so the reply can reach this activity.
        controller.addListener(this);

        if (mIsOpenChekForceUpdate)
            ForceUpdateController.sendForceUpdateRequest();
    }

    /**
     * 关闭界面的切换动画
     */
    @Override
    protected void onStart()
    {
        overridePendingTransition(0, 0);
        super.onStart();
    }

    /**
     * 关闭界面的切换动画
     */
    @Override
    protected void onStop()
    {
        overridePendingTransition(0, 0);
        super.onStop();
    }

    /**
     * 强制更新提醒回调
     *
     */
    @Override
    public void response_ForceToUpdate()
    {
        // The dialog cannot be dismissed with back, so the user has to choose close or update.
        if(mIsOpenChekForceUpdate){
            confirmPanel.setMessageRes(R.string.hint_update_for_official);
            this.openDialog.setContentView(confirmPanel.getPanel());
            this.openDialog.setCancelable(false);
            this.openDialog.show();
            OfflineService.getModel().loginHandler.setLoginEnabled(true);
        }
    }

    /*Android6.0以上需动态申请才活用相应权限*/
    public boolean selfPermissionGranted(String[] mRequestPermissions,ActionCallback actionCallback) {
        // For Android < Android M, self permissions are always granted.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // 第一个未授予的权限的下标，-1表示全部已授予
            int denied = -1;
            // Finds the first permission not yet granted. Example: with three permissions where
            // only the second is denied, denied becomes 1 and the loop stops.
            for(int i=0;i<mRequestPermissions.length;i++)
                if(checkSelfPermission(mRequestPermissions[i])!= PackageManager.PERMISSION_GRANTED) {
                    denied = i;
                    break;
                }
            if (denied >= 0) {
                // The platform returns true here when the user refused before without choosing
                // don't ask again, so a hint toast is shown before asking again.
                if (shouldShowRequestPermissionRationale(mRequestPermissions[denied])) {
                    Toast.makeText(this,"Please grant the permission this time", Toast.LENGTH_LONG).show();
                }
                // The whole array is requested again, not only the denied entry. The callback runs
                // directly only when every permission was already granted.
                ActivityCompat.requestPermissions(this,mRequestPermissions, REQUEST_PERMISSION_COMPLITE_CODE);

            } else {
                Log.i("Permission","onClick granted");
                actionCallback.onAction();
            }
        }

        return true;
    }

    /**
     * Shows a non-cancelable dialog after a permission was refused. With checked true (don't ask
     * again was ticked), the message and button point to the system settings page. Otherwise the
     * button just acknowledges. Either way, PermissionSettingsClickListener finishes the activity.
     */
    public void showPermissionsErrorDialog(boolean checked) {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setCancelable(false);
        b.setTitle(getResources().getString(R.string.permissions_error_title));
        b.setMessage(checked ? getResources().getString(R.string.permissions_error_message_dont_show_select_true) :
                getResources().getString(R.string.permissions_error_message_dont_show_select_false));
        b.setPositiveButton(checked ? getResources().getString(R.string.permissions_btn_go) :
                getResources().getString(R.string.permissions_btn_ok), new PermissionSettingsClickListener(this, checked));
        b.show();
    }
    /**
     * 显示提示性消息
     *
     * @param errMsg 提示消息字符串
     */
    public void showToast(String errMsg)
    {
        Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示提示性消息
     *
     * @param hintResid 提示消息的ID资源
     */
    public void showToast(int hintResid)
    {
        Toast.makeText(this, hintResid, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode)
    {
        if (!ChatNotifier.isActiveClass(intent.getClass()))
            super.startActivityForResult(intent, requestCode);
    }
}
