/*
 * First callback of the search chain. onStart shows the progress indicator, and a non-empty
 * establishment result goes to showSearchResults. An empty result runs the same query again as a
 * text search through GeocodeCallback. Errors hide progress and show the string_cantfinadpos
 * toast.
 */
package molo.map;

import android.widget.Toast;

import java.util.List;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.gui.utils.PlaceCallback;

final class SearchResultCallback implements PlaceCallback{

	final SearchEditorActionListener parent;
	/**
	 * Kept so the later text and nearby searches use the same trimmed query.
	 */
	final String query;
	SearchResultCallback(SearchEditorActionListener parent, String query)
	{
		this.parent = parent;
		this.query = query;
	}

	@Override
	public final void onError() {
		parent.activity.hideProgress();
    	Toast.makeText(parent.activity.activity, OfflineService.instance.getString(R.string.string_cantfinadpos),
    			   Toast.LENGTH_SHORT).show();}
	
	@Override
	public final void onAddress(String address) {}
	@Override
	@SuppressWarnings("unchecked")
	public final void onResults(List datas){
		// no place found: fall back to resolving the query as an address
		if(datas.size() ==0){
			parent.activity.sharer.textSearch(query, new GeocodeCallback(this), parent.activity.currentLatLng);
		}
		else 
		{	
			parent.activity.showSearchResults(datas);
	}}
	@Override
	public final void onStart() {
		parent.activity.showProgress();}
}
