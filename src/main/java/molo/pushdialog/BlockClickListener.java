package molo.pushdialog;

import android.view.View;

import java.util.Arrays;

import gs.molo.moloapp.model.ChatManager;

import molo.DataStructure.MsgRecord;
import molo.appr.OfflineService;

final class BlockClickListener implements View.OnClickListener {
	final PushDialogActivity activity;

	BlockClickListener(PushDialogActivity activity) {
		this.activity = activity;
	}

	/**
	 * Blocks the selected message's sender by its key. Progress is hidden later by a
	 * callback.
	 */
	public final void onClick(View view) {
		this.activity.showProgress();
		OfflineService.getModel().friendManager.setVirtualFriends(Arrays.asList(new String[]{OfflineService.getModel().friendManager.getPlayerByMoloId(((MsgRecord) ChatManager.pushMessages.get(this.activity.selectedIndex)).senderMoloId).getMoloKey()}));
	}
}
