package gs.molo.moloapp.task.category;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.request.ChannelListener;

final class CategoryNotifyCallback extends ChannelListener {

	final CategoryNotifySyncMission owner;

	CategoryNotifyCallback(CategoryNotifySyncMission owner) {
		this.owner = owner;
	}

	@Override
	protected void onStatus(int status) {
		// On a status, the owner is resubmitted and then woken with response still null.
		owner.executor.submit(owner);
		owner.signalWaiters();
	}

	@Override
	protected void onEvent(PacketBuffer packet) {
		// response is set before the wake-up, so the waiting thread sees the packet.
		owner.response = packet;
		owner.signalWaiters();
	}
}
