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
        // On a status reply, the waiter is released with the response unset; the mission then
        // queues the page again itself, as its server ID is still below the local maximum.
        this.mission.signalWaiters();
    }

    @Override
    protected final void onEvent(PacketBuffer response) {
        this.mission.response = response;
        this.mission.signalWaiters();
    }
}
