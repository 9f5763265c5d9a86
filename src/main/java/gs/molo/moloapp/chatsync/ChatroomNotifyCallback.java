/*
 * Relays the chat-room notify reply to its mission. An event stores the packet and then wakes the
 * waiting run. A status only wakes it, so response stays null.
 */
package gs.molo.moloapp.chatsync;

import android.util.Log;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.request.ChannelListener;

final class ChatroomNotifyCallback extends ChannelListener {

    final ChatroomNotifySyncMission owner;

	ChatroomNotifyCallback(ChatroomNotifySyncMission owner) {
		this.owner = owner;
	}

	@Override
	protected void onStatus(int status) {
		Log.i("ChatroomMsgNotifySync","onError");
		owner.signalWaiters();
	}

	@Override
	protected void onEvent(PacketBuffer packet) {
		owner.response = packet;
		owner.signalWaiters();
	}
}
