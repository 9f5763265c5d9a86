/*
 * Turns the update request into a single fix: the first location goes to LocationFinder's
 * callback, and then the listener unregisters itself. Provider and status changes are ignored.
 */
package molo.map;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class SingleLocationListener implements LocationListener {
        final LocationFinder finder;
        SingleLocationListener(LocationFinder finder)
        {
        	this.finder = finder;
        }
        @Override
        public final void onLocationChanged(Location location) {
                finder.listener.onLocationUpdated(location);
                // Runs after the callback, so if the callback throws, the updates stay registered.
                finder.locationManager.removeUpdates(finder.locationListener);
        }

        @Override
        public final void onProviderDisabled(String provider) {}

        @Override
        public final void onProviderEnabled(String provider) {}

        @Override
        public final void onStatusChanged(String provider, int status,
                        Bundle extras) {}

}
