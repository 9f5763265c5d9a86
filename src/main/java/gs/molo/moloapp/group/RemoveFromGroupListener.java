/*
 * Handles the popup's cancel-invite button. A tap posts message code 13009 to the offline service
 * model, with the friend's group id and a one-element array holding its molo key. It then shows
 * the loading indicator, clears the cached avatar bitmap and dismisses the dialog.
 */
package gs.molo.moloapp.group;

import android.os.Message;
import android.view.View;

import gs.molo.moloapp.controller.ControllerManager;
import gs.molo.moloapp.util.MessageFactory;

import molo.appr.OfflineService;
import molo.ser.model.MoloUser;

final class RemoveFromGroupListener implements View.OnClickListener {
	final MoloUser friend;
	final GroupPageHost popup;

	RemoveFromGroupListener(GroupPageHost paramFriendActionPopup,
			MoloUser paramFriend) {
		this.popup = paramFriendActionPopup;
		this.friend = paramFriend;
	}

	public final void onClick(View paramView) {
		ControllerManager localControllerManager = OfflineService.injector;
		Message localMessage = MessageFactory.createMessage(13009,
				this.friend.getGroupid(),
				new String[] { this.friend.getMoloKey() });
		OfflineService.model.postMessage(localMessage);
		this.popup.activity.showLoading();
		this.popup.avatarBitmap = null;
		this.popup.dialog.dismiss();
	}
}
