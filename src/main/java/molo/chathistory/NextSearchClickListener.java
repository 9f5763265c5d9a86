/*
 * Moves forward through search results and asks the model to jump to the selected message.
 */
package molo.chathistory;

import android.os.Message;
import android.view.View;

import gs.molo.moloapp.controller.MessageController;
import gs.molo.moloapp.database.BaseMessage;
import gs.molo.moloapp.util.MessageFactory;

import molo.appr.OfflineService;

final class NextSearchClickListener implements View.OnClickListener {
	final ChatHistoryActivity activity;

	NextSearchClickListener(ChatHistoryActivity ctx) {
		activity = ctx;
	}
	@Override
	public void onClick(View view) {
		// A missing or empty result list makes the click a no-op.
		if (activity.messageList == null || activity.messageList.size() == 0)
			return;
		// Wraps around: with 3 results and index 2, the next index is 0.
		if (activity.searchIndex + 1 < activity.messageList.size())
			activity.searchIndex += 1;
		else
			activity.searchIndex = 0;
		activity.searchMsgId = ((BaseMessage) activity.messageList.get(activity.searchIndex)).getMsgID();
		MessageController messageController = activity.messageController;
		// Posts code 11012 with the room id and the chosen message id.
		Message msg = MessageFactory.createMessage(11012, activity.currentRoom.getChatRoomID(), activity.searchMsgId);
		OfflineService.model.postMessage(msg);
	}
}
