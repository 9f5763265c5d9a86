/*
 * On click, removes the user shown in the current room from the friend list, but only for room
 * types 1, 3 and 127; for those it first calls the activity's closeAllPanels.
 */
package molo.chathistory;

import android.view.View;

import molo.appr.OfflineService;
import molo.ser.model.MoloUser;

final class ChatHistoryContactActionListener implements View.OnClickListener {
	final ChatHistoryActivity activity;

	ChatHistoryContactActionListener(ChatHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		switch (activity.currentRoom.roomType) {
		case 1:
		case 3:
		case 127:
			activity.closeAllPanels();
			// For these room types roomInfo is cast to MoloUser, so its moloid can be looked up
			// for removal.
			MoloUser user = (MoloUser) activity.currentRoom.roomInfo;
			

			OfflineService.getModel().friendManager.removeFriendById(user.getMoloid());
			break;
		default:
			break;
		}
	}
}
