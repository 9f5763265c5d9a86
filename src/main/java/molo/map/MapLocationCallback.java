/*
 * Receives positions from LocationFinder, which gets it as its listener in onCreate, and points
 * the camera at them. Every non-null update is animated; a last known fix only moves the camera
 * once, while initialFixPending is still set. Both keep the shared zoom and reset bearing and tilt
 * to 0.
 */
package molo.map;

import android.location.Location;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

final class MapLocationCallback
  implements LocationCallback
{
  final MapActivity activity;

  MapLocationCallback(MapActivity activity)
  {
    this.activity = activity;
  }

  public final void onLocationUpdated(Location location)
  {
    // A null update changes nothing, and the camera moves only when a map exists.
    if (location != null)
    {
      this.activity.currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
      CameraPosition cameraPosition = new CameraPosition.Builder().target(this.activity.currentLatLng).zoom(this.activity.zoomLevel).bearing(0.0F).tilt(0.0F).build();
      if (this.activity.googleMap != null) {
        this.activity.googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
      }
    }
  }

  public final void onLastKnownLocation(Location location)
  {
    if ((this.activity.initialFixPending) && (location != null))
    {
      this.activity.currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
      CameraPosition cameraPosition = new CameraPosition.Builder().target(this.activity.currentLatLng).zoom(this.activity.zoomLevel).bearing(0.0F).tilt(0.0F).build();
      // moveCamera jumps without animation for the first fix.
      this.activity.googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
      // Cleared so later last known fixes do not move the camera again.
      this.activity.initialFixPending = false;
    }
  }
}
