/*
 * Shares friends as contact-card messages in the current chat room. run splits ids on commas and
 * looks each id up among the friends. For each friend found, it posts message code 11009 for the
 * current room. The message carries a MsgRecord sent by the own user, with a MsgContactInfo for
 * that friend as extra info. It reads the activity's dataManager and currentRoom, so both must be
 * set before the thread starts.
 */
package molo.chathistory;

import android.os.Looper;
import android.os.Message;
import android.util.Log;

import gs.molo.moloapp.controller.MessageController;
import gs.molo.moloapp.util.MessageFactory;

import molo.DataStructure.MsgRecord;
import molo.DataStructure.chat.MsgContactInfo;
import molo.appr.OfflineService;
import molo.ser.model.MoloUser;

final class AddFriendsRunnable implements Runnable {
	final ChatHistoryActivity activity;
	final String ids;

	AddFriendsRunnable(ChatHistoryActivity ctx, String ids) {
		activity = ctx;
		this.ids = ids;
	}
	@Override
	public void run() {
		Looper.prepare();
		String[] strId = ids.split(",");
		for (String aStrId : strId) {
			Log.i("ChatHistoryActivity", "我要寫入的好友MOLOID為" + aStrId);
			// A non-numeric entry, as in "12,ab", throws NumberFormatException here and ends the
			// whole loop, so later ids are not sent.
			long molo_id = Long.parseLong(aStrId);
			MoloUser user = activity.dataManager.friendManager.getPlayerByMoloId(molo_id);
			// Ids that are not found among friends are skipped without a message.
			if (user != null) {
				MsgRecord msg = new MsgRecord();
				msg.senderMoloId = OfflineService.instance.getModel().selfManager.getUserInfo().getMoloid();
				// localPath carries the own user's key here, not a file path.
				msg.localPath = OfflineService.instance.getModel().selfManager.getUserInfo().getMoloKey();
				msg.read = true;
				msg.sendState = 102;
				MsgContactInfo info = new MsgContactInfo();
				info.moloID = Long.parseLong(aStrId);
				info.name = user.getName();
				info.head = user.getHeadCT();
				info.status = user.getStatus();
				info.moloKey = user.getMoloKey();
				msg.extraInfo = info;
				MessageController messageController = activity.messageController;
				Message m = MessageFactory.createMessage(11009, activity.currentRoom.getChatRoomID(), msg);
				OfflineService.model.postMessage(m);
				try {
					// Pauses 10 ms between posts; an interrupt is only printed and the loop goes
					// on.
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
