/*
 * Runs one request and reply per call over a fresh TCP connection to a random server from its
 * ServerList. The call connects, then polls every 100 ms until the connection authenticates or 30
 * seconds pass. It sends a frame of a leading byte 70, the two-byte method id and the payload,
 * then blocks in awaitSignal. ReceiveHandler stores the reply and signals; if no reply comes,
 * RetryTask signals after 30 seconds. Both methods are synchronized, so exchanges run one at a
 * time, and each closes its connection.
 */
package gs.molo.moloapp.communication;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import gs.molo.moloapp.task.WaitNotifyBase;

public final class TcpConnection extends WaitNotifyBase {

	private ServerList servers;

	/**
	 * Passed as the host argument to connect; the endpoint itself comes from the ServerList.
	 */
	private final String host = "";

	private HandlerThread workerThread;

	private Handler handler;

	/**
	 * Reply set by ReceiveHandler while a request is waiting.
	 */
	PacketBuffer response = null;

	private final int timeoutMs = 30000; // 30 second

	public TcpConnection() {
		this.servers = new ServerList();

		// This looper serves both the inner connection's callbacks and the RetryTask timer.
		workerThread = new HandlerThread("TcpReceiveHandlerThread");
		workerThread.start();

		handler = new Handler(workerThread.getLooper());

	}

	/**
	 * Opens a connection to a random server, sends one request and waits for
	 * its reply or the timeout.
	 */
	private synchronized PacketBuffer sendAndWait(int methodId,
			PacketBuffer packet) {
		PacketBuffer packetBuf = null;

		// Cleared first so a reply left over from an earlier call cannot be returned.
		this.response = null;

		long nowMs = SystemClock.elapsedRealtime();
		try {

			long nowTime = nowMs + timeoutMs;
			ReceiveHandler handler = new ReceiveHandler(this);

			SocketEndpoint server = this.servers.pickRandom();
			gs.molo.moloapp.communication.tcp.TcpConnection connection = new gs.molo.moloapp.communication.tcp.TcpConnection();
			connection.init(this.workerThread.getLooper(), handler);
			connection.connect(host, server);

			// block until connected or timed out
			while (!connection.isAuthenticated()
					&& SystemClock.elapsedRealtime() < nowTime) {
				Thread.sleep(100);
			}

			if (connection.isAuthenticated()) {
				// send the request
				PacketBuffer request = new PacketBuffer();
				request.writeUnsignedByte(70);
				// type
				byte[] b = ByteUtils.shortToBytes(methodId);
				request.writeBytes(b);
				// data
				b = packet.writer.toByteArray();
				request.writeBytes(b);

				b = request.writer.toByteArray();
				connection.send(b);

				// wait for response.
				RetryTask retryTask = new RetryTask(this);
				// The same 30 s limit applies again here, so one call can take about 60 s in
				// total.
				this.handler.postDelayed(retryTask, timeoutMs);
				this.awaitSignal();
				// Removed so a late RetryTask cannot wake a later call.
				this.handler.removeCallbacks(retryTask);

				if (response != null) {
					packetBuf = response;
				} else {
					packetBuf = null;
				}
				this.response = null;
			} else {
				packetBuf = null;
			}

			connection.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return packetBuf;
	}

	public final synchronized PacketBuffer request(int nTag, PacketBuffer packet) {
		return sendAndWait(nTag, packet);
	}

}
