package gs.molo.moloapp.communication.udp;

import android.os.Handler;
import android.os.Looper;

import gs.molo.moloapp.communication.ByteUtils;

import molo.util.MoloUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

/**
 * Length-prefixed UDP endpoint: each datagram is a 4-byte big-endian payload length followed by
 * the payload, and received datagrams whose header disagrees with their actual size are dropped.
 */
public final class UdpClient implements Runnable {

    private Handler handler;
    private MessageListener listener;

    private DatagramSocket socket;
    private int payloadLength;
    private int expectedLength;

    private byte[] header = new byte[4];

    /**
     * 65536 bytes covers the largest possible UDP datagram, so a receive never truncates.
     */
    private byte[] buffer = new byte[65536];

    /**
     * The one packet object is reused for every receive; its data lives in the shared buffer and
     * is copied out before the next receive.
     */
    private DatagramPacket receivePacket = new DatagramPacket(buffer, buffer.length);

    private boolean stopped = true;

    private boolean running = false;

    /**
     * Must be called before start2, because the receive loop posts to this handler and would fail
     * on a null one.
     */
    public final void attachLooper(final Looper looper, final MessageListener listener) {
	this.handler = new Handler(looper);
	this.listener = listener;
    }

    /**
     * Needs a prior successful start2, since the socket is created there; failures, including
     * unresolvable hosts, are only printed.
     */
    public final void send(final byte[] message, final String remoteHostName, final int remotePort) {

	try {
	    ByteBuffer buffer = ByteBuffer.allocate(message.length + 4); // the base unit in the data buffer is 1 byte. The total number of available elements in the buffer is the 'length'

	    // creates a header containing the length of the payload
	    byte[] header = new byte[4];
	    // Big-endian length, for example 300 becomes 00 00 01 2C.
	    int val = message.length;
	    header[0] = (byte) ((val >> 24) & 0xFF);
	    header[1] = (byte) ((val >> 16) & 0xFF);
	    header[2] = (byte) ((val >> 8) & 0xFF);
	    header[3] = (byte) (val & 0xFF);

	    // append header and payload into a single message sequentially
	    buffer.put(header);
	    buffer.put(message);

	    // creates socket address
	    InetSocketAddress targetAddress = new InetSocketAddress(remoteHostName, remotePort);

	    // The buffer was sized to exactly header plus payload, so the whole backing array is sent.
	    byte[] rawBytes = buffer.array();
	    DatagramPacket sendPacket = new DatagramPacket(rawBytes, rawBytes.length, targetAddress);
	    socket.send(sendPacket);

	} catch (Exception err) {
	    err.printStackTrace();
	}
    }

    /**
     * Binds to a port chosen by the system on all interfaces and starts the receive thread;
     * returns false if the socket cannot be created.
     */
    public final boolean start2() {
	boolean result = true;

	try {
	    // bind to any local address on a port chosen by the system
	    InetSocketAddress ISAddr = new InetSocketAddress("0.0.0.0", 0);
	    socket = new DatagramSocket(ISAddr);
	    this.running = true;
	    new Thread(this, "UDPSocketThread").start();
	} catch (Exception err) {
	    err.printStackTrace();
	    result = false;
	}
	return result;
    }

    @Override
    public final void run() {
	this.stopped = false;
	// Nothing in the shown code clears running, so the loop keeps going for the life of the
	// process once started.
	while (this.running) {
	    try {
		socket.receive(receivePacket); // receive udp
		this.payloadLength = receivePacket.getLength();
		// Datagrams of 4 bytes or fewer carry no payload and are ignored.
		if (this.payloadLength > 4) {
		    this.expectedLength = ByteUtils.bytesToInt(buffer[0], buffer[1], buffer[2], buffer[3]);
		    this.payloadLength -= 4; // remove header byte size
		    // A datagram of 104 bytes with header 100 is delivered; with header 200 it is dropped
		    // instead of waiting for the rest.
		    if (expectedLength == this.payloadLength) { // for UDP scenario, half message is considered lost
			UdpMessage msg = new UdpMessage(expectedLength, (InetSocketAddress) receivePacket.getSocketAddress());
			// The payload is copied out because the shared buffer is overwritten by the next
			// receive.
			msg.payload = MoloUtils.copyPayload(buffer, expectedLength);
			this.handler.post(new MessageDispatchTask(this.listener, msg));
		    }
		}
	    } catch (Exception err) {
		err.printStackTrace();
		try {
		    // Pausing keeps a persistent socket error from spinning the loop at full speed.
		    Thread.sleep(200); // back off before receiving again
		} catch (Exception err2) {
		}
	    }
	}
	this.stopped = true;
    }
}
