/*
 * Passes each raw TCP packet from the PacketReceiver callback straight to
 * CommunicationManager.handleTcpPacket.
 */
package gs.molo.moloapp.communication;

import gs.molo.moloapp.communication.tcp.PacketReceiver;

final class ReceiveAdapter implements PacketReceiver {
	final CommunicationManager owner;

	ReceiveAdapter(CommunicationManager communicationmanager) {
		owner = communicationmanager;
	}

	@Override
	public final void onPacket(byte[] buffer) {
		owner.handleTcpPacket(buffer);
	}
}
