/*
 * Receives the server reply to a stranger-info sync request and wakes the waiting
 * GroupStrangeSyncMission. A data reply is stored in the mission's response field first. A status
 * callback only wakes the mission, which leaves response null.
 */
package gs.molo.moloapp.group.mission;

import android.util.Log;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.request.ChannelListener;

/**
 * 群組陌生人資訊同步同步callback
 */
final class GroupStrangeSyncCallback extends ChannelListener {

    final GroupStrangeSyncMission mission;

    GroupStrangeSyncCallback(GroupStrangeSyncMission mission) {
        this.mission = mission;
    }

    @Override
    protected final void onStatus(int code) {
        Log.d("GroupStrangeSyncMission", "onError");
        mission.signalWaiters();
    }

    @Override
    protected final void onEvent(PacketBuffer buffer) {
        mission.response = buffer;
        mission.signalWaiters();
    }
}
