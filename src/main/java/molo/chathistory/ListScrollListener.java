/*
 * Tracks list scrolling to report when the first row sits exactly at the top, or when the last
 * row's bottom meets the list's bottom. It keeps the previous first visible index and top offset
 * in the SListView's startY and lastY to tell the scroll direction. It writes an edge marker to
 * scrollOffset on every event. onScrollStart goes to the callback, but edge events go to the
 * list's own scrollListener.
 */
package molo.chathistory;

import android.view.View;
import android.widget.AbsListView;

final class ListScrollListener implements AbsListView.OnScrollListener {

	final SListView listView;
	final PagingCallback callback;

	/**
	 * Fires only when item 0 is first and its top offset is exactly 0; a top of -1 means the row
	 * is still partly hidden.
	 */
	private void handleTopEdge(final AbsListView view, final int firstVisibleItem, final int totalItemCount) {
		final View v = view.getChildAt(0);
		if (v != null) {
			final int top = v.getTop();
			if (firstVisibleItem == 0 && Math.abs(top) == 0) {
				listView.scrollOffset = SListView.MODE_NONE;
				listView.scrollListener.onTopReached(totalItemCount);
			}
		}
	}

	/**
	 * Needs the last visible position to be the final item and its bottom to equal the list
	 * height; a child still extending past the bottom does not count.
	 */
	private void handleBottomEdge(final AbsListView view, final int visibleItemCount, final int totalItemCount) {
		if (view.getChildAt(visibleItemCount - 1) != null) {
			final int lastBottom = view.getChildAt(visibleItemCount - 1).getBottom();
			if (view.getLastVisiblePosition() == totalItemCount - 1 && lastBottom == view.getHeight()) {
				listView.scrollOffset = SListView.MODE_SELECT;
				listView.scrollListener.onBottomReached(visibleItemCount, totalItemCount);
			}
		}
	}

	ListScrollListener(final SListView listView, final PagingCallback callback) {
		this.listView = listView;
		this.callback = callback;
	}

	@Override
	public final void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
		if (callback != null) {
			callback.onScrollStart();
			final int top;
			final View v = view.getChildAt(0);
			top = v == null ? 0 : v.getTop();
			// Reset on every event, so the marker stays NO_POSITION unless an edge check below
			// sets it.
			listView.scrollOffset = SListView.NO_POSITION;
			// moving towards the start checks the top edge, moving towards the end the bottom edge
			if (firstVisibleItem == listView.startY) {
				// With the same first row, a larger top than before, such as -10 after -30, means
				// the content moved toward the start. An unchanged top checks neither edge.
				if (top > listView.lastY) {
					handleTopEdge(view, firstVisibleItem, totalItemCount);
				} else if (top < listView.lastY) {
					handleBottomEdge(view, visibleItemCount, totalItemCount);
				}
			} else if (firstVisibleItem < listView.startY) {
				handleTopEdge(view, firstVisibleItem, totalItemCount);
			} else {
				handleBottomEdge(view, visibleItemCount, totalItemCount);
			}

			// Stored for the next event's direction test.
			listView.lastY = top;
			listView.startY = firstVisibleItem;
		}
	}

	@Override
	public final void onScrollStateChanged(final AbsListView view, final int scrollState) {
		listView.scrollState = scrollState;
	}

}
