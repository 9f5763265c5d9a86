/*
 * Captures the scroll state and triggers the restore.
 */
package molo.chathistory;

import android.os.Message;
import android.view.ViewGroup;

final class ScrollStateSaver implements Runnable {
	final ChatHistoryActivity activity;

	ScrollStateSaver(ChatHistoryActivity ctx) {
		activity = ctx;
	}
	@Override
	public void run() {
		// Only when paging is pending does it record the first child's top offset and apply
		// scrollOffset to the adapter window.
		if (activity.pendingScroll) {
			// 取得現在第一個項目的指標
			ViewGroup viewGroup = (ViewGroup) activity.messageListView.getChildAt(0);
			if (viewGroup != null) {
				// 取得項目跟目前頂端的距離
				activity.scrollTop = viewGroup.getTop();
			}
			activity.chatAdapter.windowOffset = activity.scrollOffset;
		}
		// The empty message is always sent; the handler handles it later and restores the position
		// only if still pending.
		activity.scrollHandler.sendMessage(new Message());
	}
}
