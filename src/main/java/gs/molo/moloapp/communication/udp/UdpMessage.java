/*
 * Holds a datagram's sender address and payload bytes; the sizing constructor allocates a
 * zero-filled payload of the given length.
 */
package gs.molo.moloapp.communication.udp;

import java.net.InetSocketAddress;

public final class UdpMessage {
    public InetSocketAddress address;
    public byte[] payload;

    public UdpMessage() {
    }

    public UdpMessage(final int payloadLength, final InetSocketAddress address) {
	this.payload = new byte[payloadLength];
	this.address = address;
    }
}
