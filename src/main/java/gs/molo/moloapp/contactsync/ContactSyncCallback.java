package gs.molo.moloapp.contactsync;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.request.ChannelListener;

/**
 * Connects the network reply back to the waiting ContactSyncMission.
 */
final class ContactSyncCallback extends ChannelListener {
    final ContactSyncMission mission;

    ContactSyncCallback(ContactSyncMission mission) {
        this.mission = mission;
    }

    @Override
    protected final void onStatus(int status) {
        // On a status reply, the mission is resubmitted before the waiter is released, so that
        // page is retried. The response stays unset.
        this.mission.executor.submit(this.mission);
        this.mission.signalWaiters();
    }

    @Override
    protected final void onEvent(PacketBuffer response) {
        this.mission.response = response;
        this.mission.signalWaiters();
    }
}
