package molo.chathistory;

import android.view.View;

import gs.molo.moloapp.controller.ControllerManager;
import gs.molo.moloapp.notify.GroupNotifier;
import molo.appr.OfflineService;

/**
 * Confirms leaving through GroupNotifier.requestDetail (13008): type 5 rooms by their chat room
 * key, other rooms by their chat room ID. The chat activity then finishes.
 */
final class LeaveGroupOnClickListener implements View.OnClickListener {

	final MenuItemOnClickListener parent;


	LeaveGroupOnClickListener(final MenuItemOnClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(final View v) {
		if (parent.panel.activity.currentRoom.roomType == 5) {
			GroupNotifier.requestDetail(parent.panel.activity.currentRoom.roomInfo.getChatroomKey());
		} else {
			final ControllerManager controllerManager = OfflineService.injector;
			GroupNotifier.requestDetail(parent.panel.roomInfo.getChatRoomID());

		}
		// The dialog is dismissed before finish so it does not outlive the activity.
		parent.panel.dialog.dismiss();
		parent.panel.activity.finish();
	}
}
