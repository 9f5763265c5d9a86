/*
 * Calls ChatListFragment.updateSearch after every edit of the search input, so any change,
 * including clearing it, starts a new search or hides the search views.
 */
package molo.main.chat;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {
	final ChatListFragment fragment;

	SearchTextWatcher(ChatListFragment chatListFragment) {
		fragment = chatListFragment;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		fragment.updateSearch();
	}

	@Override
	public final void beforeTextChanged(CharSequence charsequence, int before,
			int after, int count) {
	}

	@Override
	public final void onTextChanged(CharSequence charsequence, int start,
			int before, int count) {
	}

}
