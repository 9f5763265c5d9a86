/*
 * Handles touches on the message list.
 */
package molo.chathistory;

import android.view.MotionEvent;
import android.view.View;

final class ScrollToBottomTouchListener implements View.OnTouchListener {
	final ChatHistoryActivity activity;

	ScrollToBottomTouchListener(ChatHistoryActivity ctx) {
		activity = ctx;
	}
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// When the last non-system item is the last one visible, the list jumps to the adapter's
		// final row, so trailing items come into view.
		if (activity.chatAdapter.findLastNonSystemIndex() == activity.messageListView
				.getLastVisiblePosition()) {
			activity.messageListView.setSelection(activity.chatAdapter.getCount() - 1);
		}

		if (activity.voicePanel.getVisibility() == View.VISIBLE) {
			activity.voicePanel.setVisibility(View.GONE);
			activity.noticeHelper.cancelRecording();
		}
		// Returning false leaves the event to the view's own handling.
		return false;
	}
}
