/*
 * Steps the map zoom by half a level for the two zoom buttons, then animates the camera to
 * currentLatLng with bearing and tilt reset to 0.
 */
package molo.map;

import android.util.Log;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;

import molo.appr.R;

final class ZoomButtonListener implements View.OnClickListener{

	final MapActivity activity;
	ZoomButtonListener(MapActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		switch(v.getId())
		{
			case R.id.btn_map_close:
			{
				// Half steps stop at 2: 2.5 becomes 2.0, and further clicks leave it there. The
				// far button likewise stops at 21.
				if (activity.zoomLevel > 2)
				activity.zoomLevel-=0.5f;
			}break;
			case R.id.btn_map_far:
			{
				if (activity.zoomLevel < 21)
				activity.zoomLevel+=0.5f;
			}
		}
		Log.e("cameraSize",activity.zoomLevel + "");
		// Any other view id leaves zoomLevel unchanged and only re-animates the camera.
		CameraPosition position = new CameraPosition.Builder()
								.target(activity.currentLatLng)
								.zoom(activity.zoomLevel)
								.bearing(0)
								.tilt(0)
								.build();
		// zoomLevel still changes when there is no map to animate.
		if (activity.googleMap != null)
		activity.googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(position));
	}}
