/*
 * Handles the confirm button of the marker popup and returns the chosen marker's position and
 * snippet to the calling activity.
 */
package molo.map;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

final class ConfirmClickListener
  implements View.OnClickListener
{
  final MarkerClickListener markerClickListener;
  final Marker marker;

  ConfirmClickListener(MarkerClickListener markerClickListener, Marker marker)
  {
    this.markerClickListener = markerClickListener;
    this.marker = marker;
  }

  public final void onClick(View view)
  {
    // The current position is overwritten with the marker's position before encoding, so the
    // returned coordinates are the marker's, not the camera center's.
    this.markerClickListener.activity.currentLatLng = this.marker.getPosition();
    this.markerClickListener.activity.currentLatE6 = (int)(1000000.0D * this.markerClickListener.activity.currentLatLng.latitude);
    this.markerClickListener.activity.currentLngE6 = (int)(1000000.0D * this.markerClickListener.activity.currentLatLng.longitude);
    Intent resultIntent = new Intent();
    // These are the same extra keys and result code 2 that ShareCallback.onAddress uses, so the
    // caller gets one format from either path.
    resultIntent.putExtra("MapAddress", this.marker.getSnippet());
    resultIntent.putExtra("now_Latitude", this.markerClickListener.activity.currentLatE6);
    resultIntent.putExtra("now_Longtitude", this.markerClickListener.activity.currentLngE6);
    this.markerClickListener.activity.activity.setResult(2, resultIntent);
    this.markerClickListener.activity.activity.finish();
    // The activity is finished first and the shared dialog is dismissed afterwards.
    this.markerClickListener.activity.dialog.dismiss();
  }
}
