package molo.chathistory;

import android.view.View;

import molo.appr.OfflineService;

final class DismissAndSendRequestListener implements View.OnClickListener {
	final ChatHistoryActivity activity;

	DismissAndSendRequestListener(ChatHistoryActivity ctx) {
		activity = ctx;
	}
	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
		// The dialog is closed first, then a friend request is sent from the current user to the
		// target user.
		OfflineService.injector.getFriendController().sendFriendRequest(OfflineService.model.selfManager.getUserInfo().getMoloKey(), activity.roomUser.getMoloKey());
	}
}
