/*
 * Drives a tab's search box. Each edit that leaves text starts a search chosen by the tab's mode,
 * and its result arrives in one of the load listeners. A box left empty restores the full list at
 * once. onTextChanged swaps the search icon for the clear button while text is present.
 */
package molo.chatTransfered;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

final class SearchTextWatcher implements TextWatcher {
    final TransferFragment fragment;

    SearchTextWatcher(TransferFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        if (!TextUtils.isEmpty(fragment.searchInput.getText())) {
            // Progress is shown here and hidden by the load listener when the result arrives.
            fragment.activity.showProgress();
            String text = fragment.searchInput.getText().toString();

            int mode = fragment.mode;
            // Modes 0 and 1 send results to contactsListener, and mode 2 sends them to
            // groupsListener.
            switch (mode) {
	            case 0: /*friend*/
	    	        fragment.searchManager.removeSelfFromList(text, fragment.contactsListener);
	    	        break;
	            case 1: /*group*/
	    	        fragment.searchManager.searchGroups(text, fragment.contactsListener);
	    	        break;
	            case 2: /*recent*/
	    	        fragment.searchManager.searchGroupsRemote(text, fragment.groupsListener);
	    	        break;
            }
        } else {
            // No search runs for empty text; allItems is shown directly.
            fragment.adapter.setItems(fragment.allItems);
            fragment.emptyView.setVisibility(View.GONE);
            fragment.listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!TextUtils.isEmpty(fragment.searchInput.getText())) {
            fragment.searchIcon.setVisibility(View.GONE);
            fragment.clearButton.setVisibility(View.VISIBLE);
        } else {
            fragment.searchIcon.setVisibility(View.VISIBLE);
            fragment.clearButton.setVisibility(View.GONE);        	
        }
    }
}
