/*
 * Hides the no-internet bar and snoozes it: snoozeUntil in the shared model becomes now plus
 * snoozeSeconds in milliseconds.
 */
package molo.chathistory;

import android.view.View;

import molo.appr.OfflineService;

final class ChatHistoryMuteClickListener implements View.OnClickListener {
	final ChatHistoryActivity activity;
	ChatHistoryMuteClickListener(ChatHistoryActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		// The 1000L literal makes the product long, avoiding int overflow; e.g. 300 seconds gives
		// now + 300000 ms.
		OfflineService.model.snoozeUntil = (System.currentTimeMillis() + (OfflineService.model.snoozeSeconds * 1000L));
		activity.noInternetBar.setVisibility(View.GONE);
	}
}
