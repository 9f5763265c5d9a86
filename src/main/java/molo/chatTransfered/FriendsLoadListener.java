/*
 * Takes a load or search result list for the fragment, hides the activity's progress indicator,
 * and shows the rows, or shows the not-found view in place of the list when the result is empty.
 */
package molo.chatTransfered;

import android.view.View;

import java.util.List;

import molo.core.task.callback.ResultCallback;

final class FriendsLoadListener implements ResultCallback {
    final TransferFragment fragment;

    FriendsLoadListener(TransferFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onComplete() {
    }

    @Override
    public final void onResult(Object result) {
        // The rows replace only the adapter's items, not fragment.allItems, so clearing the search
        // brings back the full set.
        List list = (List) result;

        fragment.activity.hideProgress();
        if (list.size() > 0) {
            fragment.adapter.setItems(list);            
            fragment.emptyView.setVisibility(View.GONE);
            fragment.listView.setVisibility(View.VISIBLE);
        } else {
            fragment.listView.setVisibility(View.GONE);
            fragment.emptyView.setVisibility(View.VISIBLE);           
        }
    }
}
