/*
 * Keeps search mode in step with the search box after each edit. Non-empty text turns searching
 * on, shows progress, requests a search for the whole current text and shows the clear button.
 * Empty text turns searching off, requests a full refresh without showing progress and hides the
 * clear button.
 */
package molo.main.contacts;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import gs.molo.moloapp.dispatch.SessionNotifier;

final class SearchTextWatcher
    implements TextWatcher
{

    final FriendFragment fragment;

    SearchTextWatcher(FriendFragment friendfragment)
    {
        fragment = friendfragment;
    }

    public final void afterTextChanged(Editable editable)
    {
        // A new request goes out after every single edit, because there is no delay or coalescing.
        if(!TextUtils.isEmpty(fragment.searchInput.getText()))
        {
            fragment.searching = true;
            fragment.mainActivity.showProgress();
            SessionNotifier.requestOpen(fragment.searchInput.getText().toString());
            fragment.searchClearButton.setVisibility(0);
        } else
        {
            fragment.searching = false;
            SessionNotifier.requestRefresh();
            fragment.searchClearButton.setVisibility(8);
        }
    }

    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }
}
