/*
 * Receives search groups for ChatListFragment and hides loading. It then either loads the groups
 * into the search adapter and shows the list, or shows the not-found panel.
 */
package molo.main.chat;

import android.text.TextUtils;
import android.view.View;

import java.util.List;

import molo.core.task.callback.ResultCallback;

final class SearchResultCallback implements ResultCallback {
	final ChatListFragment fragment;

	@Override
	public final void onResult(Object obj) {
		List groups = (List) obj;
		fragment.hideLoading();
		// Results arriving after the input was cleared are dropped, since the text can change
		// while a search runs.
		if ((groups.size() != 0) && !TextUtils.isEmpty(fragment.searchInput.getText())) {
			fragment.searchAdapter.searchKeyword = fragment.searchInput.getText().toString();
			fragment.searchAdapter.setItems(groups);
			// Expansion is reapplied per group from its enabled flag, the flag GroupClickListener
			// sets.
			for (int i = 0; i < fragment.searchAdapter.getGroupCount(); i++) {
				ChatGroup group = (ChatGroup) fragment.searchAdapter.getGroup(i);
				if (group.enabled) {
					fragment.contactList.expandGroup(i);
				} else {
					fragment.contactList.collapseGroup(i);
				}
			}
			fragment.contactList.setVisibility(View.VISIBLE);
			fragment.notFoundLayout.setVisibility(View.GONE);
		} else {
			fragment.contactList.setVisibility(View.GONE);
			fragment.notFoundLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onComplete() {
		fragment.hideLoading();
	}

	SearchResultCallback(ChatListFragment chatListFragment) {
		fragment = chatListFragment;
	}
}
