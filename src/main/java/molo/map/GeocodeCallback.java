/*
 * Handles the address lookup that runs when a place search finds nothing, then starts a nearby
 * search for the same query through a PlaceResultCallback. Every result list, even an empty one,
 * leads to that nearby search; only onError stops the chain, hiding progress and showing the
 * string_cantfinadpos toast.
 */
package molo.map;

import android.location.Address;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.gui.utils.PlaceCallback;

final class GeocodeCallback implements PlaceCallback{

	final SearchResultCallback parent;
	GeocodeCallback(SearchResultCallback parent)
	{
		this.parent = parent;
	}
	
	@Override
	public final void onError() {
		parent.parent.activity.hideProgress();
    	Toast.makeText(parent.parent.activity.activity, OfflineService.instance.getString(R.string.string_cantfinadpos),
    			   Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public final void onAddress(String address) {}
	@Override
	@SuppressWarnings("unchecked")
	public final void onResults(List datas) {
		if(datas.size()>0)
		{
			// Exactly one result is shown directly. With two or more, the first Address becomes
			// the new search centre: for example, three hits move currentLatLng to hit 0.
			if(datas.size() == 1)
			{
				parent.parent.activity.showSearchResults(datas);
			}
			else
			{
				Address gcmsg = (Address)(datas.get(0));
				parent.parent.activity.currentLatLng = new LatLng(gcmsg.getLatitude(),gcmsg.getLongitude());
			}
		}
		// Also runs for an empty list, which leaves currentLatLng unchanged as the search centre.
		parent.parent.activity.sharer.nearbySearch(parent.query, 
				parent.parent.activity.currentLatLng, new PlaceResultCallback(this));
	}
	@Override
	public final void onStart() {}
}
