/*
 * Starts a map search when the keyboard's search action fires. It hides the soft keyboard, rejects
 * a blank query with a toast, clears the current markers and asks the sharer for an establishment
 * search near currentLatLng. The trimmed query goes with a SearchResultCallback, so later fallback
 * steps can reuse it.
 */
package molo.map;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import molo.appr.R;

final class SearchEditorActionListener implements TextView.OnEditorActionListener{

	final MapActivity activity;
	SearchEditorActionListener(MapActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) 
            {
        		try
        		{
	        		InputMethodManager imm = (InputMethodManager)activity.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	        		// getCurrentFocus can be null when nothing has focus; the exception that
	        		// causes is swallowed, so the search still runs.
	        		imm.hideSoftInputFromWindow(activity.activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        		}catch(Exception ex){}
        		// Leading and trailing whitespace is stripped; spaces inside the query are kept,
        		// so "a b" is searched as "a b".
        		String query = activity.searchEditText.getText().toString().trim();
        		if (query.length() == 0 || "".equals(query.trim()))	{
        			Toast.makeText(activity.activity, activity.getString(R.string.string_noblank), Toast.LENGTH_LONG).show();
        			// Returning false leaves the action unconsumed. Every other path, including
        			// actions other than search, returns true.
        			return false;
        		}
        		activity.clearMarkers(activity.markers);
            	activity.sharer.establishmentSearch(query, new SearchResultCallback(this, query), activity.currentLatLng);
            }
		return true;
	}}
