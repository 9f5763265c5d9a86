/*
 * Forwards each UDP message from the MessageListener callback to the owning CommunicationManager's
 * handleUdpMessage.
 */
package gs.molo.moloapp.communication;

import gs.molo.moloapp.communication.udp.MessageListener;
import gs.molo.moloapp.communication.udp.UdpMessage;

final class ConnectionEventAdapter implements MessageListener {
	final CommunicationManager owner;

	ConnectionEventAdapter(CommunicationManager communicationmanager) {
		owner = communicationmanager;
	}

	@Override
	public final void onMessage(UdpMessage udpmessage) {
		// Null messages are dropped here, so the owner is never called with null.
		if (udpmessage != null)
			owner.handleUdpMessage(udpmessage);
	}
}
