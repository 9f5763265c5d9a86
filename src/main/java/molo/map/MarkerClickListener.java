/*
 * Turns a marker tap in picking mode into a confirm popup that can return the marker's position to
 * the caller.
 */
package molo.map;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.gui.utils.ConfirmPopup;

final class MarkerClickListener
  implements GoogleMap.OnMarkerClickListener
{
  final MapActivity activity;

  MarkerClickListener(MapActivity activity)
  {
    this.activity = activity;
  }

  public final boolean onMarkerClick(Marker marker)
  {
    // Returning false in mode 0 leaves the tap to the map's default handling.
    if (this.activity.openMapType == 0) {
		return false;
	}
    // The share button is hidden while the popup is open; the confirm path returns the marker
    // instead of the camera center.
    this.activity.shareButton.setVisibility(View.GONE);
    String cancelText = OfflineService.instance.getString(R.string.cancel);
    CancelClickListener cancelClickListener = new CancelClickListener(this);
    String confirmText = OfflineService.instance.getString(R.string.confirm);
    ConfirmClickListener confirmClickListener = new ConfirmClickListener(this, marker);
    ConfirmPopup confirmPopup = new ConfirmPopup(this.activity.activity, cancelText, cancelClickListener, confirmText, confirmClickListener);
    // The popup is put into the activity's shared dialog, which the cancel and confirm listeners
    // dismiss.
    this.activity.dialog.setContentView(confirmPopup.getPanel());
    confirmPopup.setMessage(marker.getSnippet());
    confirmPopup.setTitle(marker.getTitle());
    this.activity.dialog.show();
    // Returning true consumes the tap, so the map's default handling does not run.
    return true;
  }
}
