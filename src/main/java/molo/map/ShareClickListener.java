/*
 * Starts sharing the current map center by reverse geocoding it, with the reply handled by
 * ShareCallback.
 */
package molo.map;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import molo.gui.utils.PlaceLookup;

final class ShareClickListener
  implements View.OnClickListener
{
  final MapActivity activity;

  ShareClickListener(MapActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View view)
  {
    System.out.println("我要發佈訊息出去");
    // Cleared so that shareSent reflects only this request.
    this.activity.shareSent = false;
    PlaceLookup placeLookup = this.activity.sharer;
    // The position is rebuilt from the truncated E6 values, e.g. 25033447 / 1E6 = 25.033447, so it
    // matches the coordinates ShareCallback returns.
    LatLng latLng = new LatLng(this.activity.currentLatE6 / 1E6, this.activity.currentLngE6 / 1E6);
    LatLngBounds bounds = this.activity.visibleBounds;
    ShareCallback shareCallback = new ShareCallback(this);
    placeLookup.reverseGeocode(latLng, shareCallback);
  }
}
