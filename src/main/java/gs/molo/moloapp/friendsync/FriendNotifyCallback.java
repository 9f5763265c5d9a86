package gs.molo.moloapp.friendsync;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.request.ChannelListener;

/**
 * Connects the network reply back to the waiting FriendNotifySyncMission.
 */
final class FriendNotifyCallback extends ChannelListener {
	final FriendNotifySyncMission mission;

	FriendNotifyCallback(FriendNotifySyncMission mission) {
		this.mission = mission;
	}

	@Override
	protected final void onStatus(int status) {
		// On a status reply, the mission is resubmitted and the waiter released with response
		// null.
		this.mission.executor.submit(this.mission);
		this.mission.signalWaiters();
	}

	@Override
	protected final void onEvent(PacketBuffer response) {
		this.mission.response = response;
		this.mission.signalWaiters();
	}
}
