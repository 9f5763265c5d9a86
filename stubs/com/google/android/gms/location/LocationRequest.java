// Stand-in for Google Play services' LocationRequest (not served by any registry here); only the
// members this app calls. The fused-location stand-in reads the interval.
package com.google.android.gms.location;

public final class LocationRequest {
    int priority;
    long intervalMs;
    long fastestIntervalMs;

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        // Negative intervals are kept here, whereas Play services rejects them with
        // IllegalArgumentException.
        this.intervalMs = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        this.fastestIntervalMs = millis;
        return this;
    }
}
