/*
 * Stores an incoming TCP packet as the owning TcpConnection's response, ready for reading, then
 * wakes the thread blocked in sendAndWait.
 */
package gs.molo.moloapp.communication;

import gs.molo.moloapp.communication.tcp.PacketReceiver;

final class ReceiveHandler implements PacketReceiver {
	final TcpConnection owner;

	ReceiveHandler(TcpConnection tcpconnection) {
		owner = tcpconnection;
	}

	@Override
	public final void onPacket(byte[] buffer) {
		// The response is set before the signal because the woken thread reads it immediately.
		owner.response = new PacketBuffer(buffer);
		owner.signalWaiters();
	}
}
