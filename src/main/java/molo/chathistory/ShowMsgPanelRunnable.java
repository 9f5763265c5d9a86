/*
 * Shows the no-internet bar when the connection is offline and the current time is past the
 * model's snoozeUntil; it never hides the bar.
 */
package molo.chathistory;

import android.view.View;

import molo.appr.OfflineService;

final class ShowMsgPanelRunnable implements Runnable {
	final ChatHistoryActivity activity;

	ShowMsgPanelRunnable(ChatHistoryActivity ctx) {
		activity = ctx;
	}

	@Override
	public void run() {
		long systime = System.currentTimeMillis();
		if (!OfflineService.connection.isOnline()
				&& systime > OfflineService.model.snoozeUntil) {
			activity.noInternetBar.setVisibility(View.VISIBLE);
		}
	}
}
