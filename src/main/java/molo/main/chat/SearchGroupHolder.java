package molo.main.chat;

import android.widget.TextView;

/**
 * Holds the title view of the search adapter's single group row, so a recycled header can be
 * rebound.
 */
final class SearchGroupHolder {

	final ChatSearchAdapter adapter;
	public TextView title = null;
	
	private SearchGroupHolder(ChatSearchAdapter searchAdapter) {
		adapter = searchAdapter;
	}
	
	SearchGroupHolder(ChatSearchAdapter searchAdapter, byte unused) {
		this(searchAdapter);
	}
}
