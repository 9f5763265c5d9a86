/*
 * Handles the reply to FriendRequester.addFriend. A status code or a 0x00 result goes out as
 * message 10026. A 0x01 result reads the added user's key and finds that user in the shared model.
 * It then drops the user's moloid from the requester's saved pending names and passes the user to
 * owner.addFriend with source 1.
 */
package gs.molo.moloapp.model.friends;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.request.ChannelListener;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.util.MessageFactory;

import molo.appr.OfflineService;
import molo.ser.model.MoloUser;

final class AddFriendByIdCallback extends ChannelListener {
	final FriendRequester manager;

	AddFriendByIdCallback(FriendRequester manager) {
		this.manager = manager;
	}

	@Override
	public void onStatus(int code) {
		DataManager.dispatchMessage(MessageFactory.createMessage(
				10026, code, ""));
	}

	@Override
	public void onEvent(PacketBuffer pkg) {
		pkg.seek(3);

		switch (pkg.readByte()) {
		case 0x00:
			DataManager.dispatchMessage(MessageFactory.createMessage(
					10026, 0, ""));
			break;

		case 0x01:	//新增成功
			String key = pkg.readString();
			MoloUser targetPlayer = OfflineService.getModel().friendManager.getPlayerByKey(key);
			manager.removeFriendName(String.valueOf(targetPlayer.getMoloid()));
			manager.owner.addFriend(1, targetPlayer);
		
			break;
		}
	}
}
