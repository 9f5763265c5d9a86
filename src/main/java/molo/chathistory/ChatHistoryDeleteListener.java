/*
 * On click, room types 1, 3 and 127 show loading and pass the room's user key, as a one-element
 * list, to the friend manager's setVirtualFriends; all other room types do nothing.
 */
package molo.chathistory;

import android.view.View;

import java.util.Arrays;

import molo.appr.OfflineService;
import molo.ser.model.MoloUser;

final class ChatHistoryDeleteListener implements View.OnClickListener {
	
	final ChatHistoryActivity activity;
	ChatHistoryDeleteListener(final ChatHistoryActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		switch (activity.currentRoom.roomType) {
		case 1:
		case 3:
		case 127:
			activity.showLoading();
			MoloUser user = (MoloUser) activity.currentRoom.roomInfo;
			OfflineService.getModel().friendManager.setVirtualFriends(Arrays
					.asList(user.getMoloKey()));
			break;
		}
	}
}
