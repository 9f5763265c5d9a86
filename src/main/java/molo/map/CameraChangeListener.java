/*
 * Copies each camera move into MapActivity's shared state: the center as a LatLng and as degrees
 * times one million, the visible bounds and the zoom. The share, locate and search paths read
 * these values later. It also enables or disables the two zoom buttons at the ends of the zoom
 * range.
 */
package molo.map;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

final class CameraChangeListener
  implements GoogleMap.OnCameraChangeListener
{
  final MapActivity activity;

  CameraChangeListener(MapActivity activity)
  {
    this.activity = activity;
  }

  public final void onCameraChange(CameraPosition cameraPosition)
  {
    // The first camera change after a search only clears hasSearchResult, so the share button
    // stays hidden while results are shown; in mode 0 it is never shown here.
    if ((this.activity.hasSearchResult) || (this.activity.openMapType == 0)) {
    	this.activity.hasSearchResult = false;
    } else {
		this.activity.shareButton.setVisibility(View.VISIBLE);
	}
    // The cast truncates toward zero, e.g. latitude 25.0334479 gives 25033447.
    this.activity.currentLatE6 = (int)(1000000.0D * cameraPosition.target.latitude);
    this.activity.currentLngE6 = (int)(1000000.0D * cameraPosition.target.longitude);
    this.activity.visibleBounds = this.activity.googleMap.getProjection().getVisibleRegion().latLngBounds;
    this.activity.currentLatLng = cameraPosition.target;
    this.activity.zoomLevel = this.activity.googleMap.getCameraPosition().zoom;
    System.out.println("位置變化 " + cameraPosition.target.latitude + " , " + cameraPosition.target.longitude);
    System.out.println("相機大小為" + this.activity.googleMap.getCameraPosition().zoom);
	// farButton is disabled at zoom 21 or more, closeButton at zoom 2 or less.
	if (this.activity.zoomLevel >= 21.0F) 
	{
	  activity.farButton.setEnabled(false);
	} else {
		activity.farButton.setEnabled(true);
	}
	if (this.activity.zoomLevel <= 2.0F) 
	{
	  activity.closeButton.setEnabled(false);
	} else {
		activity.closeButton.setEnabled(true);
	}
  }
}
