/*
 * Relays a channel reply to its message sync mission: an event stores the packet in the mission's
 * reply field before signalling, while a status change only signals.
 */
package gs.molo.moloapp.chatsync;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.request.ChannelListener;

final class ChatroomMsgCallback extends ChannelListener {
	final ChatroomMsgSyncMission mission;

	ChatroomMsgCallback(ChatroomMsgSyncMission mission) {
		this.mission = mission;
	}

	@Override
	public void onStatus(int status) {
		mission.signalWaiters();
	}

	@Override
	public void onEvent(PacketBuffer msg) {
		mission.reply = msg;
		mission.signalWaiters();
	}
}
