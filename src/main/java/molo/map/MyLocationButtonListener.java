/*
 * Leaves the map's my-location button with its default behaviour.
 */
package molo.map;

import com.google.android.gms.maps.GoogleMap;

final class MyLocationButtonListener
  implements GoogleMap.OnMyLocationButtonClickListener
{
  final MapActivity activity;

  MyLocationButtonListener(MapActivity activity)
  {
    this.activity = activity;
  }

  public final boolean onMyLocationButtonClick()
  {
    // Returning false lets the map handle the button itself.
    return false;
  }
}
