/*
 * Click handler shared by the three search controls and dispatched on view id; any other id is
 * ignored.
 */
package molo.main.contacts;

import android.view.View;

import molo.app.util.AppUtils;
import molo.appr.R;

final class SearchClickListener
    implements View.OnClickListener
{

    final FriendFragment fragment;

    SearchClickListener(FriendFragment friendfragment)
    {
        fragment = friendfragment;
    }

    public final void onClick(View view)
    {
        switch(view.getId())
        {
        default:
            break;

        // Opens the search bar, focuses the input and toggles the soft keyboard.
        case R.id.btn_title_friend_search: 
            fragment.searchBar.setVisibility(0);
            fragment.searchInput.requestFocus();
            AppUtils.toggleKeyboard(fragment.mainActivity);
            break;

        // Hides the bar and clears the text; the clear fires SearchTextWatcher, which leaves
        // search mode and requests a full refresh.
        case R.id.ll_friend_search_exit: 
            fragment.searchBar.setVisibility(8);
            fragment.searchInput.setText("");
            AppUtils.hideKeyboard(fragment.mainActivity);
            break;

        // Clears only the text; the bar stays open while the watcher switches back to the full
        // list.
        case R.id.ll_friend_search_clear: 
            fragment.searchInput.setText("");
            break;
        }
    }
}
