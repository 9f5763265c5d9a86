/*
 * Join button handler: shows progress, then passes the selected message's sender id to the friend
 * manager's blacklist store addFriend.
 */
package molo.pushdialog;

import android.view.View;

import gs.molo.moloapp.model.ChatManager;

import molo.DataStructure.MsgRecord;
import molo.appr.OfflineService;

final class JoinClickListener implements View.OnClickListener {
	final PushDialogActivity activity;

	JoinClickListener(PushDialogActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		// Nothing here hides the progress; the activity's callbacks such as acquireWakeLock,
		// onConnectionLost and closeDialog call hideProgress.
		this.activity.showProgress();
		OfflineService.getModel().friendManager.getBlacklistStore().addFriend(((MsgRecord) ChatManager.pushMessages.get(this.activity.selectedIndex)).senderMoloId);
	}
}
