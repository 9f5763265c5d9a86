// Stand-in for Google Play services' ConnectionResult (not served by any registry here); only the
// members this app uses, plus the status GooglePlayServicesUtil reports on this host.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;

    private ConnectionResult() {
    }
}
