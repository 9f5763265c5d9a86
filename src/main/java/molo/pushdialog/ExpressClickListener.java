/*
 * Opens the chat history screen for the room named by the selected push message, started for a
 * result so that the pop-up closes when it returns.
 */
package molo.pushdialog;

import android.content.Intent;
import android.view.View;

import gs.molo.moloapp.model.ChatManager;

import molo.DataStructure.ChatRoomState;
import molo.DataStructure.MsgRecord;
import molo.appr.OfflineService;
import molo.chathistory.ChatHistoryActivity;

final class ExpressClickListener implements View.OnClickListener {
	final PushDialogActivity activity;

	ExpressClickListener(PushDialogActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		// The message's content field is used as the room key for this lookup.
		String roomKey = ((MsgRecord) ChatManager.pushMessages.get(this.activity.selectedIndex)).content;
		ChatRoomState roomState = OfflineService.getModel().chatManager.getChatRoom(roomKey);
		// With no matching room, nothing opens and the pop-up stays.
		if (roomState == null) {
			return;
		}

		Intent intent = new Intent(this.activity.activity3, ChatHistoryActivity.class);
		intent.putExtra("roomid", roomState.getChatRoomID());
		intent.putExtra("initialType", 9998);
		intent.putExtra("startFrom",this.getClass().getName());
		// 0x20000000 is FLAG_ACTIVITY_SINGLE_TOP. Together with reorder-to-front, an existing
		// history screen is reused instead of a new one being stacked.
		intent.setFlags(0x20000000);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

		// PushDialogActivity.onActivityResult finishes the pop-up on any result for this request.
		this.activity.activity3.startActivityForResult(intent, 0);
	}
}
