/*
 * Passes the request outcome to a waiting FriendSyncMission: a packet goes into its reply field, a
 * status outcome requeues the mission, and both wake the waiting thread.
 */
package gs.molo.moloapp.friendsync;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.request.ChannelListener;

final class SyncCallback extends ChannelListener
{
    final FriendSyncMission mission;

    SyncCallback(FriendSyncMission mission)
    {
        this.mission = mission;
    }

    @Override
    protected final void onStatus(int status)
    {
        //no reply: queue the mission again and release the waiting thread
        mission.executor.submit(mission);
        mission.signalWaiters();
    }

    @Override
    protected final void onEvent(PacketBuffer buf)
    {
        mission.reply = buf;
        mission.signalWaiters();
    }
}
