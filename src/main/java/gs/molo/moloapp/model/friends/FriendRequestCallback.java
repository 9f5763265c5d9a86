/*
 * Handles the reply to FriendRequester.sendFriendRequest. A 0x00 result reads one more byte and
 * sends it with message 10030 and code 0. A 0x01 result sends the target byte, boxed, as message
 * 10031.
 */
package gs.molo.moloapp.model.friends;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.request.ChannelListener;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.util.MessageFactory;

final class FriendRequestCallback extends ChannelListener {
	final FriendRequester manager;

	FriendRequestCallback(FriendRequester manager) {
		this.manager = manager;
	}

	@Override
	protected void onStatus(int code) {
		DataManager.dispatchMessage(MessageFactory.createMessage(
				10030, code, ""));
	}

	@Override
	protected void onEvent(PacketBuffer pkg) {
		pkg.seek(3);

		switch (pkg.readByte()) {
		case 0x00:
			byte source = pkg.readByte();
			DataManager.dispatchMessage(MessageFactory.createMessage(
					10030, 0,source));
			break;
		case 0x01:	//收到回應
			byte target = pkg.readByte();
			// Read only to advance past it; the value is discarded.
			pkg.readString();
			DataManager.dispatchMessage(MessageFactory.createMessage(
					10031, Integer.valueOf(target)));
			break;
		}
	}
}
