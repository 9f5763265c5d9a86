/*
 * Handles the reply to FriendRequester.sendBlockRequest. A status code or a 0x00 result becomes
 * message 10030. A 0x01 result sends back the position given at construction as message 10031,
 * reading nothing more from the packet.
 */
package gs.molo.moloapp.model.friends;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.request.ChannelListener;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.util.MessageFactory;

final class FriendResultCallback extends ChannelListener {
	final FriendRequester manager;
    final int position;

    /**
     * cc is stored as position.
     */
    FriendResultCallback(FriendRequester manager,int cc) {
		this.manager = manager;
        this.position = cc;
	}

	@Override
	public void onStatus(int code) {
		DataManager.dispatchMessage(MessageFactory.createMessage(
				10030, code, ""));
	}

	@Override
	public void onEvent(PacketBuffer pkg) {
		pkg.seek(3);

		switch (pkg.readByte()) {
		case 0x00:
			DataManager.dispatchMessage(MessageFactory.createMessage(
					10030, 0, ""));
			break;
		case 0x01:	//收到回應
			DataManager.dispatchMessage(MessageFactory.createMessage(10031,position));
			break;
		}
	}
}
