/*
 * On click, snoozes the no-internet bar by storing now plus snoozeSeconds, in milliseconds, in the
 * shared model's snoozeUntil, then hides the bar, the same steps the mute listener takes.
 */
package molo.chathistory;

import android.view.View;

import molo.appr.OfflineService;

final class ChatHistorySnoozeClickListener implements View.OnClickListener {
	final ChatHistoryActivity activity;
	
	ChatHistorySnoozeClickListener(ChatHistoryActivity activity){
		this.activity = activity;
	}
	
	public void onClick(View view){
		OfflineService.model.snoozeUntil = (System.currentTimeMillis() + (OfflineService.model.snoozeSeconds * 1000L));
		activity.noInternetBar.setVisibility(View.GONE);
	}
}
