/*
 * Handles the popup's unlock button. A tap closes the dialog and shows the activity's loading
 * indicator. It then posts message code 10009 to the offline service model, carrying a one-element
 * list with the friend's molo key.
 */
package gs.molo.moloapp.group;

import android.os.Message;
import android.view.View;

import gs.molo.moloapp.controller.MessageController;
import gs.molo.moloapp.util.MessageFactory;

import java.util.Arrays;

import molo.appr.OfflineService;
import molo.ser.model.MoloUser;

final class DeleteFriendListener implements View.OnClickListener {
	final MoloUser friend;
	final GroupPageHost popup;

	DeleteFriendListener(GroupPageHost paramFriendActionPopup,
			MoloUser paramFriend) {
		this.popup = paramFriendActionPopup;
		this.friend = paramFriend;
	}

	public final void onClick(View paramView) {
		this.popup.dialog.dismiss();
		this.popup.activity.showLoading();
		OfflineService.injector.getController(MessageController.class);
		Message localMessage = MessageFactory.createMessage(10009,
				Arrays.asList(new String[] { this.friend.getMoloKey() }));
		OfflineService.model.postMessage(localMessage);
	}
}
