/*
 * Delivers the single-category sync reply to its mission. An event stores the packet and wakes the
 * run. A status resubmits the mission first and then wakes it with response still null.
 */
package gs.molo.moloapp.task.category;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.request.ChannelListener;

final class CategorySyncCallback extends ChannelListener {

	final CategorySyncMission owner;

	CategorySyncCallback(CategorySyncMission owner) {
		this.owner = owner;
	}

	@Override
	protected void onStatus(int status) {
		// The owner is resubmitted and woken with a null response.
		owner.executor.submit(owner);
		owner.signalWaiters();
	}

	@Override
	protected void onEvent(PacketBuffer packet) {
		owner.response = packet;
		owner.signalWaiters();
	}
}
