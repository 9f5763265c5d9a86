/*
 * Ends the search chain with the nearby-search results. An error or an empty list hides the
 * progress indicator and shows the string_cantfinadpos toast; any other list goes to
 * showSearchResults unchanged. MapActivity is reached through three parent links: GeocodeCallback,
 * then SearchResultCallback, then SearchEditorActionListener.
 */
package molo.map;

import android.widget.Toast;

import java.util.List;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.gui.utils.PlaceCallback;

final class PlaceResultCallback implements PlaceCallback{

	final GeocodeCallback parent;
	PlaceResultCallback(GeocodeCallback parent)
	{
		this.parent = parent;
	}
	
	@Override
	public final void onError() {
		parent.parent.parent.activity.hideProgress();
    	Toast.makeText(parent.parent.parent.activity.activity, OfflineService.instance.getString(R.string.string_cantfinadpos),
    			   Toast.LENGTH_SHORT).show();}
	@Override
	public final void onAddress(String address) {}
	@Override
	@SuppressWarnings("unchecked")
	public final void onResults(List datas) {
		if(datas.size() ==0)
		{
			parent.parent.parent.activity.hideProgress();
			Toast.makeText(parent.parent.parent.activity.activity, OfflineService.instance.getString(R.string.string_cantfinadpos),
					   Toast.LENGTH_SHORT).show();
		}
		else
		{	parent.parent.parent.activity.showSearchResults(datas);
	}}
	@Override
	public final void onStart() {}
}
