/*
 * Click handler for the add-friend button of the friend detail panel. It closes the panel dialog,
 * shows the host activity's loading state and posts request 10025, carrying the friend's moloid
 * and name, to the offline service model.
 */
package molo.chathistory;

import android.os.Message;
import android.view.View;

import gs.molo.moloapp.controller.MessageController;
import gs.molo.moloapp.util.MessageFactory;

import molo.appr.OfflineService;
import molo.ser.model.MoloUser;

// 加好友
final class AddFriendListener implements View.OnClickListener {

	final FriendDetailPanel panel;
	final MoloUser friend;

	AddFriendListener(FriendDetailPanel panel, MoloUser friend) {
		this.panel = panel;
		this.friend = friend;
	}

	@Override
	public final void onClick(View v) {
		panel.dialog.dismiss();

		this.panel.activity.showLoading();

		MessageController messageController = this.panel.activity.messageController;
		Message reqeustMsg = MessageFactory.createMessage(10025, this.friend.getMoloid(), this.friend.getName());
		OfflineService.model.postMessage(reqeustMsg);
	}
}
