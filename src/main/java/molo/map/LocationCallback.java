/*
 * Receives LocationFinder's cached fix, which may be null, then a fresh one.
 */
package molo.map;

import android.location.Location;

public interface LocationCallback {
	public void onLocationUpdated(Location location);
	public void onLastKnownLocation(Location location);
}
