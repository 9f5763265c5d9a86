/*
 * Handles the bottom action button of the chat history screen and picks the action from the
 * Integer tag on the activity's transferButton. One tag opens the transfer screen and posts the
 * selected messages to the model. The other sorts the selected message IDs by status and posts the
 * two groups separately.
 */
package molo.chathistory;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import gs.molo.moloapp.util.MessageFactory;

import java.util.ArrayList;
import java.util.List;

import molo.appr.OfflineService;
import molo.chatTransfered.ChatTransferActivity;

final class ChatHistoryActionListener implements View.OnClickListener {
	final ChatHistoryActivity activity;
	ChatHistoryActionListener(final ChatHistoryActivity activity) {
		this.activity = activity;
	}
	@Override
	@SuppressWarnings("all")
	public final void onClick(View v) {
		Message msg;
		// The tag must be a non-null Integer, or unboxing throws; tags other than the two cases do
		// nothing.
		switch ((Integer) activity.self.transferButton
				.getTag()) {
		case 10003:
			Intent intent = new Intent(activity.self,
					ChatTransferActivity.class);
			activity.self.startActivityForResult(intent,
					9);
			msg = MessageFactory
					.createMessage(
							11010,
							activity.selectedMessages);
			OfflineService.model.postMessage(msg);
			break;
		case 10005://delete
			activity.showLoading();
			List success = new ArrayList();
			List failed = new ArrayList();
			// Only status 0 or 1 counts as success; any other status, for example 2, goes to the
			// failed list.
			for (long msgID : (List<Long>) activity.selectedMessages) {
				if (OfflineService.model.chatManager.getMessageById(msgID).getStatus() == 0
						|| OfflineService.model.chatManager.getMessageById(msgID).getStatus() == 1) {
					success.add(msgID);
				} else {
					failed.add(msgID);
				}
			}
			if (success.size() > 0) {
				msg = MessageFactory
						.createMessage(
								11020,
								activity.self
										.currentRoom
										.getChatRoomID(),
								success);
				OfflineService.model.postMessage(msg);
			}
			// Unlike the success message, this one is posted even when failed is empty.
			msg = MessageFactory
					.createMessage(
							11011,
							activity.currentRoom.getChatRoomID(),
							failed);
			OfflineService.model.postMessage(msg);
			if (activity.popupWindow != null)
				activity.popupWindow.dismiss();
			activity.popupWindow = null;
			break;
		}

	}

}
