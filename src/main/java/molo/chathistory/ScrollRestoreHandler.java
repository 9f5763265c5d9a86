/*
 * Restores the list position once a paging step is pending. Message content is ignored.
 */
package molo.chathistory;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class ScrollRestoreHandler extends Handler {
	final ChatHistoryActivity activity;

	ScrollRestoreHandler(ChatHistoryActivity ctx) {
		super();
		activity = ctx;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Runs only while pendingScroll is set. The position and the pixel offset from the top
		// come from the saver.
		if (activity.pendingScroll) {
			activity.messageListView.setSelectionFromTop(activity.scrollPosition, activity.scrollTop);
			// Clearing the flag makes later messages no-ops until the next edge event sets it
			// again.
			Log.e("狀態變化", activity.pendingScroll + "newpos=" + activity.scrollPosition + ",fromTop=" + activity.scrollTop);
			// signal finished scrolling
			activity.pendingScroll = false;
		}
	}
}
