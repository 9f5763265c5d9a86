/*
 * On a tap of the clear button, empties the search box, restores the fragment's full rows with the
 * list visible, and hides the soft keyboard.
 */
package molo.chatTransfered;

import android.view.View;

import molo.app.util.AppUtils;
import molo.appr.R;

final class SearchClearListener implements View.OnClickListener {

    final TransferFragment fragment;

    SearchClearListener(TransferFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Only the clear view's id is acted on.
        if (v.getId() == R.id.ll_search_clear) {
            fragment.searchInput.setText("");
            fragment.adapter.setItems(fragment.allItems);
        	fragment.listView.setVisibility(View.VISIBLE);
            fragment.emptyView.setVisibility(View.GONE);
            AppUtils.hideKeyboard(fragment.activity);
        }
    }
}
