/*
 * Handles the three title-bar search controls that ChatListFragment wires to one listener. Search
 * opens the bar and keyboard, exit closes both and clears the text, and clear empties the input.
 */
package molo.main.chat;

import android.view.View;

import molo.app.util.AppUtils;
import molo.appr.R;

final class SearchClickListener implements View.OnClickListener {
	final ChatListFragment fragment;

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_title_chat_search:
			fragment.titleSearchLayout.setVisibility(View.VISIBLE);
			fragment.searchInput.requestFocus();
			AppUtils.toggleKeyboard(fragment.mainActivity);
			break;
		case R.id.ll_chat_search_exit:
			fragment.titleSearchLayout.setVisibility(View.GONE);
			fragment.searchInput.setText("");
			AppUtils.hideKeyboard(fragment.mainActivity);
			break;
		case R.id.ll_chat_search_clear:
			// Empty text fires SearchTextWatcher, and its updateSearch call hides the clear,
			// not-found and result views.
			fragment.searchInput.setText("");
			break;
		default:
			break;
		}
	}

	SearchClickListener(ChatListFragment chatListFragment) {
		fragment = chatListFragment;
	}
}
