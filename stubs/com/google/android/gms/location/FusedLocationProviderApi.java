// Stand-in for Google Play services' FusedLocationProviderApi (not served by any registry here);
// only the members this app calls, answered from the platform's LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public final class FusedLocationProviderApi {
    private final Map<LocationListener, android.location.LocationListener> registered =
            new HashMap<LocationListener, android.location.LocationListener>();

    FusedLocationProviderApi() {
    }

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The newest last known fix of the enabled providers, or null if there is none or no permission. */
    public Location getLastLocation(GoogleApiClient client) {
        Location newest = null;
        try {
            LocationManager manager = manager(client);
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        } catch (SecurityException e) {
            // Without location permission this gives null, where Play services throws
            // SecurityException.
            return null;
        }
        return newest;
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                       final LocationListener listener) {
        removeLocationUpdates(client, listener);
        android.location.LocationListener platform = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        try {
            LocationManager manager = manager(client);
            for (String provider : manager.getProviders(true)) {
                // Only the interval is used. Priority and the fastest interval are ignored, unlike
                // Play services' fused provider, and providers enabled later are never asked.
                manager.requestLocationUpdates(provider, request.intervalMs, 0f, platform,
                        Looper.getMainLooper());
            }
            registered.put(listener, platform);
        } catch (SecurityException e) {
            // No location permission: no updates.
        }
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener platform = registered.remove(listener);
        if (platform != null) {
            manager(client).removeUpdates(platform);
        }
    }
}
