/*
 * Pages the adapter's message window when the list reaches an edge. This only happens once the
 * adapter holds at least 120 messages. The callbacks compute a new scrollOffset for the window and
 * a scrollPosition to restore, set pendingScroll, and run the activity's scrollStateSaver. That
 * saver applies the offset and the position.
 */
package molo.chathistory;

import android.util.Log;

final class EdgeScrollListener implements PagingCallback {
	final ChatHistoryActivity activity;

	EdgeScrollListener(ChatHistoryActivity ctx) {
		activity = ctx;
	}
	@Override
	public void onScrollStart() {
		if (activity.scrolledToBottom && activity.pendingScroll) {
			return;
		}
	}
	@Override
	public void onTopReached(int firstVisible) {
		if (activity.chatAdapter.getMessageCount() >= 120) {
			// Pages upward only while the current window has not yet reached the oldest message.
			if (Math.abs(activity.chatAdapter.windowOffset) < activity.chatAdapter.getMessageCount()) {
				// The window moves 80 back. With windowOffset -100 and firstVisible 30, this gives
				// offset -180 and position 10.
				activity.scrollOffset = activity.chatAdapter.windowOffset - 100 + 20;
				activity.scrollPosition = firstVisible - 20;
				// Clamp: with windowOffset -250 and 300 messages, -330 becomes -300 and the
				// position becomes 200.
				if (Math.abs(activity.scrollOffset) > activity.chatAdapter.getMessageCount()) {
					activity.scrollOffset = 0 - activity.chatAdapter.getMessageCount();
					activity.scrollPosition = Math.abs(activity.scrollOffset) - 100;
				}

				if (activity.chatAdapter.windowOffset != activity.scrollOffset) {
					activity.pendingScroll = true;
					Log.e("滑到頂=", "ＵＰ");
					activity.scrollStateSaver.run();
				}
			}
		}
	}
	@Override
	public void onBottomReached(int lastVisible, int itemCount) {
		if (activity.chatAdapter.getMessageCount() >= 120) {
			// An offset of -100 means the window is already at the newest end, so nothing is done.
			if (Math.abs(activity.chatAdapter.windowOffset) != 100) {
				activity.scrollOffset = activity.chatAdapter.windowOffset + 80;
				activity.scrollPosition = 20 - lastVisible;
				// Clamp: windowOffset -150 gives -70, which becomes -100. The position is then
				// itemCount minus the 50 skipped items minus lastVisible.
				if (Math.abs(activity.scrollOffset) < 100) {
					activity.scrollOffset = -100;
					activity.scrollPosition = itemCount -
							(
									Math.abs(activity.chatAdapter.windowOffset)
											- Math.abs(activity.scrollOffset)
							)
							- lastVisible;
				}

				activity.pendingScroll = true;
				Log.e("滑到底=", "ＤＯＷＮ");
				activity.scrollStateSaver.run();
			}
		}
	}
}
