/*
 * Logs an exception's toString at error level under a fixed tag, without its stack trace.
 */
package gs.molo.moloapp.log;

import android.util.Log;

public final class AppLog {
    public static void logError(Exception err) {
	Log.e("MoloAppDeBug", err.toString());
    }
}
