/*
 * Posts the recorded audio for the current chat room to the model, as a message built by
 * MessageFactory.
 */
package molo.chathistory;

import android.os.Message;

import gs.molo.moloapp.controller.MessageController;
import gs.molo.moloapp.util.MessageFactory;

import molo.appr.OfflineService;

final class SendVoiceTask implements Runnable {
	final VoiceRecordController owner;

	SendVoiceTask(final VoiceRecordController controller) {
		this.owner = controller;
	}

	public final void run() {
		VoiceRecordController controller = owner;
		MessageController messageController = controller.activity.messageController;
		// The length argument is recordTime cut to whole seconds and still given in milliseconds:
		// 3750 ms becomes 3000.
		Message message = MessageFactory.createMessage(
				11028,
				owner.activity.currentRoom.getChatRoomID(),
				owner.recorder.audioData,
				(int) (1000 * (owner.recordTime.getTime() / 1000)));
		OfflineService.model.postMessage(message);
	}
}
