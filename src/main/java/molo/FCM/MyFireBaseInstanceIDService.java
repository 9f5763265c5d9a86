/*
 * Service that cannot be bound, offering two helpers: a static Play services availability check
 * and a read of the saved push token.
 */
package molo.FCM;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import molo.app.util.AppUtils;

/**
 * Push token holder. The token is the registration id GcmHandler obtained from the push service
 * and kept as TEMP_GCM_ID; it is empty while none was issued (for example without Play
 * services).
 */
public class MyFireBaseInstanceIDService extends Service {

    private static final String TAG = "MyFireBaseIIDService";

    /**
     * Returns whether Play services are usable on this device; a missing or unsupported service is
     * only logged, the app runs on without push.
     */
    public static boolean checkPlayServices(Activity activity) {
        // The recoverable and the unsupported cases differ only in the log line; both return
        // false.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                Log.i(TAG, "PLAY_SERVICES_RESOLUTION_REQUEST");
            } else {
                Log.i(TAG, "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    /**
     * The current push token, or "" when none was issued yet.
     */
    public String getToken() {
        // Passes "" as the default for TEMP_GCM_ID and casts the stored value to String.
        return (String) AppUtils.getPreference("TEMP_GCM_ID", "", String.class);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused by returning null.
        return null;
    }
}
