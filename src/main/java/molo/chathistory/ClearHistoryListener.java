/*
 * Handles the confirming dialog button. It clears the settings activity's history and then asks
 * the offline model's chat manager to clear that room's messages, keyed by the activity's chat
 * room ID.
 */
package molo.chathistory;

import android.content.DialogInterface;

import molo.appr.OfflineService;

final class ClearHistoryListener implements DialogInterface.OnClickListener {
	final ChatSettingsActivity settingsActivity;

	ClearHistoryListener(ChatSettingsActivity settingsActivity) {
		this.settingsActivity = settingsActivity;
	}

	@Override
	public final void onClick(DialogInterface anInterface, int which) {
		settingsActivity.clearHistory();
		OfflineService.instance.getModel().chatManager.clearRoomMessages(settingsActivity.chatRoomInfo.getChatRoomID());
	}
}
