/*
 * Handles the reply to FriendManager.fetchContacts. Status codes go to updateGroupCount, while
 * reply packets are passed whole to the owner's dispatchMessage, which moves the parsing onto the
 * owner's HandlerThread.
 */
package molo.favorite;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.request.ChannelListener;

import molo.appr.OfflineService;

final class FriendSyncCallback extends ChannelListener {

	final FriendManager owner;

	FriendSyncCallback(FriendManager owner) {
		this.owner = owner;
	}

	@Override
	public final void onStatus(int status) {
		OfflineService.instance.getModel().friendManager
				.updateGroupCount(status);
	}

	@Override
	public final void onEvent(PacketBuffer packet) {
		this.owner.dispatchMessage(packet);
	}
}
