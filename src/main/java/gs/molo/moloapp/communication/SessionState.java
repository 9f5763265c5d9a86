/*
 * Per-session state built from a byte record: the first four bytes are kept as the header and also
 * decode to sessionId, and later slices decode to the local and remote endpoints. reset reuses the
 * object for a new record. It drops any attached TcpConnection, clears the connected, closed and
 * ready flags and replaces both endpoints, while sessionId and header keep their first values.
 */
package gs.molo.moloapp.communication;

import gs.molo.moloapp.communication.tcp.TcpConnection;

import java.util.ArrayList;

public final class SessionState {
	public TcpConnection callback;

	public int sessionId = 1;

	public int version = 1;

	public ArrayList pending = new ArrayList();

	public long createdTime = System.currentTimeMillis();

	public long updatedTime = System.currentTimeMillis();

	public boolean connected = false;

	public boolean closed = false;

	public boolean ready = false;

	public boolean alive = true;

	public long lastActive = System.currentTimeMillis();

	public byte[] header;

	public SocketEndpoint localAddress;

	public SocketEndpoint remoteAddress;

	public SessionState(byte[] buffer) {
		header = ByteUtils.copyOfRange(buffer, 0, 4);
		sessionId = ByteUtils.bytesToInt(header[0], header[1], header[2],
				header[3]);
		localAddress = SocketEndpoint.fromAddressBytes(ByteUtils
				.copyOfRange(buffer, 4, 6));
		remoteAddress = SocketEndpoint.fromAddressBytes(ByteUtils
				.copyOfRange(buffer, 10, 6));
	}

	public final void reset(byte[] buffer) {
		// An attached connection is disconnected and detached before the endpoints are replaced.
		if (callback != null) {
			alive = true;
			callback.disconnect();
			callback = null;
		}
		lastActive = System.currentTimeMillis();
		connected = false;
		closed = false;
		ready = false;
		localAddress = SocketEndpoint.fromAddressBytes(ByteUtils
				.copyOfRange(buffer, 4, 6));
		remoteAddress = SocketEndpoint.fromAddressBytes(ByteUtils
				.copyOfRange(buffer, 10, 6));
	}
}
