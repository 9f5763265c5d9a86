/*
 * Starts a message search from the search field.
 */
package molo.chathistory;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import gs.molo.moloapp.controller.MessageController;
import gs.molo.moloapp.util.MessageFactory;

import molo.app.util.AppUtils;
import molo.appr.OfflineService;

final class SendTextTouchListener implements View.OnTouchListener {
	final ChatHistoryActivity activity;

	SendTextTouchListener(ChatHistoryActivity ctx) {
		activity = ctx;
	}
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// The event action is not checked, so any touch while the field holds text sends the
		// query.
		if (activity.searchEditText.getText().length() > 0) {
			activity.resetInput();
			MessageController messageController = activity.messageController;
			// Posts code 11013 with the room id and the search text.
			Message msg = MessageFactory.createMessage(11013, activity.currentRoom.getChatRoomID(), activity.searchEditText.getText().toString());
			OfflineService.model.postMessage(msg);

			AppUtils.hideKeyboard(activity.self);
		}
		// Returns false so the view still handles the touch.
		return false;
	}
}
