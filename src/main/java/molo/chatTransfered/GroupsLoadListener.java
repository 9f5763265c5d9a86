/*
 * Handles a group search result the same way as the friend listener: progress is hidden, then the
 * rows appear, or the not-found view appears when the list is empty.
 */
package molo.chatTransfered;

import android.view.View;

import java.util.List;

import molo.core.task.callback.ResultCallback;

final class GroupsLoadListener implements ResultCallback {
    final TransferFragment fragment;

    GroupsLoadListener(TransferFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onComplete() {
    }

    @Override
    public final void onResult(Object result) {
        List list = (List) result;

        fragment.activity.hideProgress();
        // An empty result leaves the adapter's previous rows in place while the list is hidden.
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
