/*
 * Ends a ChatroomReadSyncMission's wait in awaitSignal: an event stores its packet in reply before
 * signalling, while a status-only signal leaves reply unchanged.
 */
package gs.molo.moloapp.chatsync;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.request.ChannelListener;

final class ChatroomReadCallback extends ChannelListener {
	final ChatroomReadSyncMission mission;

	ChatroomReadCallback(ChatroomReadSyncMission mission) {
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
