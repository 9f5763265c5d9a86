/*
 * Receives the server reply to a group sync request and wakes the blocked GroupSyncMission. A data
 * reply is stored in response first. A status code only wakes the mission, leaving response null.
 */
package gs.molo.moloapp.group.mission;

import android.util.Log;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.request.ChannelListener;

/**
 * 群組同步Callback
 */
final class GroupSyncCallback extends ChannelListener {

    final GroupSyncMission mission;

    GroupSyncCallback(GroupSyncMission mission) {
        this.mission = mission;
    }

    @Override
    protected final void onStatus(int code) {
        Log.i("GroupSyncMission","onError:"+code);
        mission.signalWaiters();
    }

    @Override
    protected final void onEvent(PacketBuffer buffer) {
        mission.response = buffer;
        mission.signalWaiters();
    }
}
