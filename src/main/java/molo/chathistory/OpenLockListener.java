/*
 * Click handler for the open-lock button. It closes the panel dialog, shows loading on the host
 * activity and posts request 10009, with a one-element list of the friend's moloKey, to the
 * offline service model.
 */
package molo.chathistory;

import android.os.Message;
import android.view.View;

import gs.molo.moloapp.controller.MessageController;
import gs.molo.moloapp.util.MessageFactory;

import java.util.Arrays;
import java.util.List;

import molo.appr.OfflineService;
import molo.ser.model.MoloUser;

final class OpenLockListener implements View.OnClickListener {

	final FriendDetailPanel panel;
	final MoloUser friend;

	OpenLockListener(FriendDetailPanel panel, MoloUser friend) {
		this.panel = panel;
		this.friend = friend;
	}

	@Override
	public final void onClick(View v) {
		this.panel.dialog.dismiss();

		this.panel.activity.showLoading();

		MessageController messageController = this.panel.activity.messageController;
		List<String> moloKeys = Arrays.asList(friend.getMoloKey());
		Message reqeustMsg = MessageFactory.createMessage(10009, moloKeys);
		OfflineService.model.postMessage(reqeustMsg);
	}
}
