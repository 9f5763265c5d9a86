/*
 * Entry activity that asks for runtime permissions on Android 6 and later, then checks Play
 * Services and hands off to MoloRoot before finishing itself. Every path meets in
 * checkPlayServicesAndStart: directly on older devices, after onRequestPermissionsResult finds
 * every permission granted, or when onAction is called back. A missing Play Services install only
 * produces a toast and log lines; the hand-off still happens. Launch extras are copied onto the
 * MoloRoot intent, either as an external share or as the product fields.
 */
package molo.appr;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import molo.FCM.MyFireBaseInstanceIDService;
import molo.callback.ActionCallback;

public class MoloApp extends baseActivity implements ActionCallback {

    public static final String tag = MoloApp.class.getName();
    private Activity activity;

    /**
     * ActionCallback entry point; it starts the same hand-off that a full permission grant does.
     */
    @Override
    public final void onAction() {
        checkPlayServicesAndStart();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyFireBaseInstanceIDService.checkPlayServices(MoloApp.this);
        // On API 23 and later the start waits for the permission result; earlier versions grant
        // permissions at install time, so the start happens at once.
        if (Build.VERSION.SDK_INT >= 23) {
            String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS, Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_CONTACTS,
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                    Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            selfPermissionGranted(PERMISSIONS, this);
        } else {
            checkPlayServicesAndStart();
        }
    }

    private void checkPlayServicesAndStart() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        boolean checkGps;
        // Any result other than SUCCESS, recoverable or not, only chooses the log text; the flag
        // set below then triggers the toast.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                Log.i("GCMUtils", "PLAY_SERVICES_RESOLUTION_REQUEST");
            } else {
                Log.i("GCMUtils", "This device is not supported.");
            }
            checkGps = false;
        } else {
            checkGps = true;
        }
        if (!checkGps) {
            Toast.makeText(this, R.string.check_play_services_error, Toast.LENGTH_LONG).show();
            Log.i(tag, "No valid Google Play Services APK found.");
        }

        mIsOpenChekForceUpdate = false;
        activity = this;
        // REORDER_TO_FRONT and SINGLE_TOP bring an existing MoloRoot forward instead of stacking
        // another, and that instance then gets the intent through onNewIntent.
        Intent i = new Intent(activity, MoloRoot.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Intent intent = activity.getIntent();
        boolean hasExtra = true;
        if (intent != null){
            int flags = intent.getFlags();
            // 1048576 is the bit of Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY; a launch from
            // recents carries it, so its old extras are not forwarded again.
            if (flags != 0 && (flags & 1048576) != 0) { //如果是啟動轉場，不再收一次訊息
                hasExtra = false;
            }
        }
        if (intent == null) {
            hasExtra = false;
        }

        if (hasExtra) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // An external share needs a type extra: TEXT carries one content string, and any
                // other type carries a string list.
                if (getIntent().getBooleanExtra("external", false)) {// 處理從外部分享過來的訊息
                    i.putExtra("external", true);
                    i.putExtra("type", getIntent().getStringExtra("type"));
                    if(getIntent().getStringExtra("type").equals("TEXT")){
                        i.putExtra("content", getIntent().getStringExtra("content"));
                    }else {
                        i.putStringArrayListExtra("content", getIntent().getStringArrayListExtra("content"));
                    }
                } else {
                    // Otherwise the five product fields are copied as they are, null when absent,
                    // for MoloRoot to decode.
                    String productSn = bundle.getString("ProductSn");
                    String productPackageName = bundle.getString("productPackageName");
                    String productClass = bundle.getString("productClass");
                    String act = bundle.getString("Action");
                    String noService = bundle.getString("noService");
                    i.putExtra("ProductSn", productSn);
                    i.putExtra("productPackageName", productPackageName);
                    i.putExtra("productClass", productClass);
                    i.putExtra("Action", act);
                    i.putExtra("noService", noService);
                }
            }
        }
        activity.startActivity(i);
        this.activity.finish();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for request code 1111111 are handled; any other code only reaches the
        // superclass.
        if (requestCode == 1111111) {
            boolean granted = true;
            boolean neverAskPermission = false;
            // Stops at the first denial. Example: results GRANTED, DENIED, DENIED stop at index 1,
            // and only that permission decides which dialog is shown.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    granted = false;
                    // A false rationale answer after a denial means the user chose not to be asked
                    // again, so the dialog is shown with true and the false variant below is
                    // skipped.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        showPermissionsErrorDialog(true);
                        neverAskPermission = true;
                    }
                    break;
                }
            }
            Log.i("Permission", "onRequestPermissionsResult granted=" + granted);
            if (!granted) {
                if (!neverAskPermission) {
                    showPermissionsErrorDialog(false);
                }
            } else {
                checkPlayServicesAndStart();
            }
        }
    }

    @Override
    protected void onPause() {
        // The flag is true from here until the next onResume clears it.
        mIsOpenChekForceUpdate = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        mIsOpenChekForceUpdate = false;
        super.onResume();
    }
}
