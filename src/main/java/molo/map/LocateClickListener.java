/*
 * Recenters the map on the device's last known position when GPS is on, and shows a toast
 * otherwise.
 */
package molo.map;

import android.os.Build;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import molo.appr.OfflineService;
import molo.appr.R;

final class LocateClickListener
  implements View.OnClickListener
{
  final MapActivity activity;

  LocateClickListener(MapActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View view)
  {
	if (!MapActivity.isGpsEnabled(this.activity.activity)) {
		Toast.makeText(this.activity.activity, OfflineService.instance.getString(R.string.string_nogps), Toast.LENGTH_SHORT).show();
	} else {
	  // The providers are tried in order: passive (which exists only from API level 8), then gps,
	  // then network.
	  ArrayList providers = new ArrayList();
	  if (Build.VERSION.SDK_INT >= 8) {
	    providers.add("passive");
	  }
	  providers.add("gps");
	  providers.add("network");
	  // A null result is allowed: onLocationChanged then falls back to the fused provider's last
	  // location.
	  activity.onLocationChanged(this.activity.findBestLocation(providers));
	}
  }
}
