/*
 * Looks up the platform telephony service once, when the object is built, and then answers whether
 * a call is active by reading the current call state.
 */
package gs.molo.moloapp.model;

import android.content.Context;
import android.telephony.TelephonyManager;

import molo.appr.OfflineService;

public final class CallStateMonitor extends ModelBase {
    TelephonyManager telephonyManager;

    public CallStateMonitor(DataManager dataManager) {
        super(dataManager);
        Context applicationContext = OfflineService.instance.getApplicationContext();
        OfflineService.instance.getApplicationContext();
        telephonyManager = (TelephonyManager) applicationContext.getSystemService("phone");
    }

    public final boolean isInCall() {
        // Call state 2 is off-hook and 1 is ringing, so this returns false only for the idle state
        // 0.
        return 2 == this.telephonyManager.getCallState() || 1 == this.telephonyManager.getCallState();
    }
}
