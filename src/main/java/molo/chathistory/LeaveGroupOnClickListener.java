package molo.chathistory;

import android.view.View;

import gs.molo.moloapp.controller.ControllerManager;
import gs.molo.moloapp.controller.room.RoomController;
import molo.appr.OfflineService;

/**
 * Confirms leaving. Type 5 rooms leave through the group manager, other rooms through
 * RoomController. The chat activity then finishes.
 */
final class LeaveGroupOnClickListener implements View.OnClickListener {

	final MenuItemOnClickListener parent;


	LeaveGroupOnClickListener(final MenuItemOnClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(final View v) {
		if (parent.panel.activity.currentRoom.roomType == 5) {
			OfflineService.instance.getModel().groupManager.leaveGroup(parent.panel.activity.currentRoom.roomInfo.getChatroomKey());
		} else {
			final ControllerManager controllerManager = OfflineService.injector;
			RoomController.leaveRoom(parent.panel.roomInfo.getChatRoomID());

		}
		// The dialog is dismissed before finish so it does not outlive the activity.
		parent.panel.dialog.dismiss();
		parent.panel.activity.finish();
	}
}
