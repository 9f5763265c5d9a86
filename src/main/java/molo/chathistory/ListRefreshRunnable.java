/*
 * Swaps the loading bar for the message list and refreshes the adapter. It touches views, so it
 * must run on the UI thread.
 */
package molo.chathistory;

import android.view.View;

final class ListRefreshRunnable implements Runnable {
	final ChatHistoryActivity activity;

	ListRefreshRunnable(ChatHistoryActivity ctx) {
		activity = ctx;
	}

	@Override
	public void run() {
		activity.loadingBar.setVisibility(View.GONE);
		activity.messageListView.setVisibility(View.VISIBLE);
		activity.chatAdapter.notifyDataSetChanged();
	}
}
