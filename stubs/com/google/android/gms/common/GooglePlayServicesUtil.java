// Stand-in for Google Play services' GooglePlayServicesUtil (not served by any registry here); only
// the members this app calls. This host has no Play services, so the answer is SERVICE_MISSING.
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SERVICE_MISSING;
    }

    /** A missing service is something the user could fix by installing it. */
    public static boolean isUserRecoverableError(int errorCode) {
        // Only SERVICE_MISSING counts here, whereas Play services also treats codes such as
        // SERVICE_DISABLED as recoverable.
        return errorCode == ConnectionResult.SERVICE_MISSING;
    }
}
