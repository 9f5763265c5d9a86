/*
 * Moves backward through search results and asks the model to jump to the selected message.
 */
package molo.chathistory;

import android.os.Message;
import android.view.View;

import gs.molo.moloapp.controller.MessageController;
import gs.molo.moloapp.database.BaseMessage;
import gs.molo.moloapp.util.MessageFactory;

import molo.appr.OfflineService;

final class PrevSearchClickListener implements View.OnClickListener {
	final ChatHistoryActivity activity;

	PrevSearchClickListener(ChatHistoryActivity ctx) {
		activity = ctx;
	}
	@Override
	public void onClick(View view) {
		if (activity.messageList == null || activity.messageList.size() == 0)
			return;
		// Wraps around: with 3 results and index 0, the next index is 2.
		if (activity.searchIndex != 0)
			activity.searchIndex -= 1;
		else
			activity.searchIndex = activity.messageList.size() - 1;
		activity.searchMsgId = ((BaseMessage) activity.messageList.get(activity.searchIndex)).getMsgID();
		MessageController messageController = activity.messageController;
		// Posts code 11012 with the room id and the chosen message id, as the forward button does.
		Message msg = MessageFactory.createMessage(11012, activity.currentRoom.getChatRoomID(), activity.searchMsgId);
		OfflineService.model.postMessage(msg);
	}
}
