/*
 * Handles the reply to FriendManager.removeFriend and fills in the owner's addFriendState. A
 * failure status, or a result byte of 0 followed by a reason byte, calls moveGroupMembers and
 * clears success. A result of 1 carries a user record, a message and a code. In that case the
 * cached MoloUser is updated, addFriendState receives the user, the message and the code, and a
 * send result is posted. The kind of result posted depends on whether the user is the current user
 * and on the code.
 */
package molo.favorite;

import android.os.Handler;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.request.ChannelListener;

import molo.appr.OfflineService;
import molo.ser.model.MoloUser;

final class FriendMessageCallback extends ChannelListener {

	final FriendManager owner;

	FriendMessageCallback(FriendManager owner, Handler handler) {
		super(handler);
		this.owner = owner;
	}

	@Override
	public final void onStatus(int status) {
		OfflineService.instance.getModel().friendManager
				.moveGroupMembers(status);
		this.owner.addFriendState.success = false;
	}

	@Override
	public final void onEvent(PacketBuffer packet) {
		packet.seek(3);
		switch (packet.readByte()) {
		case 0:
			// Reason 1 maps to moveGroupMembers(1); reasons 2 and 3 both map to 2; any other
			// reason only clears success.
			switch (packet.readByte()) {
			case 1:
				OfflineService.instance.getModel().friendManager
						.moveGroupMembers(1);
				break;
			case 2:
			case 3:
				OfflineService.instance.getModel().friendManager
						.moveGroupMembers(2);
				break;
			default:
				break;
			}

			this.owner.addFriendState.success = false;
			break;
		case 1:
			long player_id = packet.readLong();
			int favorite_status = packet.readInt();
			String service_id = packet.readString();
			String neighbor = packet.readString();
			String status = packet.readString();
			byte result = packet.readByte();
			MoloUser player = OfflineService.instance.getModel().friendManager
					.getPlayerByMoloId(player_id);
			// The shared user is locked so its fields change together for other code that
			// synchronizes on it.
			synchronized (player) {
				if (player.getPlayerID() == 0L) {
					player.setHeadCT(1L);
				}

				player.setSerivceID(favorite_status);
				player.setMoloKey(service_id);
				player.setName(neighbor);
			}

			this.owner.addFriendState.user = player;
			this.owner.addFriendState.message = status;
			this.owner.addFriendState.resultCode = (int) result;
			this.owner.addFriendState.success = true;
			// For another user, code 1 posts kind 5, codes 2 to 4 post kind 4 and other codes post
			// nothing; for the current user, kind 3 is posted whatever the code.
			if (player.getMoloid() != OfflineService.instance.getModel().friendManager
					.host.selfManager.getUserInfo().getMoloid()) {
				switch (result) {
				case 1:
					OfflineService.instance.getCoreService()
							.postSendResult(status, player, 5);
					break;
				case 2:
				case 3:
				case 4:
					OfflineService.instance.getCoreService()
							.postSendResult(status, player, 4);
					break;
				default:
					break;
				}
			} else {
				OfflineService.instance.getCoreService()
						.postSendResult(status, player, 3);
			}
			break;
		default:
			break;
		}

	}
}
