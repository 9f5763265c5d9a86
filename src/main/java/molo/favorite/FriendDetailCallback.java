/*
 * Handles the reply to FriendManager.fetchUserByKey and records the outcome in the owner's
 * qrScanState. A failure status, or a result byte of 0, clears selected, stores the code and calls
 * addGroupMembers. A result of 1 carries a user record: the cached MoloUser is updated, marked as
 * the selected scan result with its key, stored in contactsByKey and announced through
 * postContactUpdate.
 */
package molo.favorite;

import android.os.Handler;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.request.ChannelListener;

import molo.appr.OfflineService;
import molo.ser.model.MoloUser;

final class FriendDetailCallback extends ChannelListener {

	final FriendManager owner;

	FriendDetailCallback(FriendManager owner, Handler handler) {
		super(handler);
		this.owner = owner;
	}

	@Override
	public final void onStatus(int status) {
		this.owner.qrScanState.selected = false;
		this.owner.qrScanState.setCode(status);
		OfflineService.instance.getModel().friendManager
				.addGroupMembers(status);
	}

	@Override
	public final void onEvent(PacketBuffer packet) {
		// The result byte is at offset 3; the user fields after it must be read in exactly this
		// order.
		packet.seek(3);
		switch (packet.readByte()) {
		case 0:
			OfflineService.instance.getModel().friendManager
					.addGroupMembers(0);
			this.owner.qrScanState.selected = false;
			this.owner.qrScanState.setCode(0);
			break;
		case 1:
			long player_id = packet.readLong();
			int favorite_status = packet.readInt();
			String service_id = packet.readString();
			String neighbor = packet.readString();
			String key = packet.readString();
			MoloUser player = OfflineService.instance.getModel().friendManager
					.getPlayerByMoloId(player_id);
			// The shared user object is locked so these field writes happen together for any other
			// code that synchronizes on it.
			synchronized (player) {
				if (player.getPlayerID() == 0L) {
					player.setHeadCT(1L);
				}

				player.setSerivceID(favorite_status);
				player.setMoloKey(service_id);
				player.setName(neighbor);
			}

			// qrScanState is filled after the user is updated, so whoever reads it sees the new
			// fields.
			this.owner.qrScanState.selected = true;
			this.owner.qrScanState.serverResponse = player;
			this.owner.qrScanState.content = key;
			OfflineService.instance.getModel().contactsByKey.put(key, player);
			OfflineService.instance.getCoreService()
					.postContactUpdate(player, key);
			break;
		default:
			break;
		}

	}
}
