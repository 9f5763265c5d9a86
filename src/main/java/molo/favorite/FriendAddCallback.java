/*
 * Handles the reply to the add-friend request sent by FriendManager.sendFriendRequest, keeping the
 * friend's id and key for later use. A status code, or a result byte of 0, goes to
 * removeFromGroupSummary; a result of 1 calls setFriendAlias with that id and key.
 */
package molo.favorite;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.request.ChannelListener;

import molo.appr.OfflineService;

final class FriendAddCallback extends ChannelListener {

	final FriendManager owner;
	final long friendId;
	final String key;

	FriendAddCallback(FriendManager owner, long friend_id, String key) {
		this.owner = owner;
		this.friendId = friend_id;
		this.key = key;
	}

	@Override
	public final void onStatus(int status) {
		OfflineService.instance.getModel().friendManager
				.removeFromGroupSummary(status);
	}

	@Override
	public final void onEvent(PacketBuffer packet) {
		// The result byte sits at offset 2 of the reply.
		packet.seek(2);
		switch (packet.readByte()) {
		case 0:
			OfflineService.instance.getModel().friendManager
					.removeFromGroupSummary(0);
			break;
		case 1:
			OfflineService.instance.getModel().friendManager
					.setFriendAlias(1, this.friendId, this.key);
			break;
		default:
			break;
		}

	}
}
