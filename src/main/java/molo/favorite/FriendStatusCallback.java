/*
 * Handles the reply to FriendManager.syncFriendList. A failure status, or a result byte of 0 at
 * offset 3, goes to removeGroupMembers. A result of 1 calls notifyConnected on the core service,
 * and any other value is ignored.
 */
package molo.favorite;

import android.os.Handler;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.request.ChannelListener;

import molo.appr.OfflineService;

final class FriendStatusCallback extends ChannelListener {

	final FriendManager owner;

	FriendStatusCallback(FriendManager owner, Handler handler) {
		super(handler);
		this.owner = owner;
	}

	@Override
	public final void onStatus(int status) {
		OfflineService.instance.getModel().friendManager
				.removeGroupMembers(status);
	}

	@Override
	public final void onEvent(PacketBuffer packet) {
		packet.seek(3);
		switch (packet.readByte()) {
		case 0:
			OfflineService.instance.getModel().friendManager
					.removeGroupMembers(0);
			break;
		case 1:
			OfflineService.instance.getCoreService()
					.notifyConnected();
			break;
		default:
			break;
		}

	}
}
