/*
 * Matches outgoing requests with their replies by a two-byte sequence prefix. sendVia takes a
 * fresh id from IdGenerator, wraps the callback in a TimeoutTask and posts a RequestRetryTask to a
 * dedicated handler thread. That task sends once the connection allows it and registers the
 * TimeoutTask in pendingRequests. handleResponse reads the prefix of a reply, removes the matching
 * task and hands it the rest of the bytes. One instance is created lazily by sendVia or
 * handleResponse, and pendingRequests is guarded by locking on the map itself.
 */
package gs.molo.moloapp.communication;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashMap;
import java.util.Iterator;

import gs.molo.moloapp.communication.request.ChannelListener;
import gs.molo.moloapp.communication.request.TimeoutTask;
import molo.appr.OfflineService;

public final class RequestManager2 {
	static RequestManager2 instance = null;

	private HandlerThread timeoutThread;

	/**
	 * Runs on timeoutThread; retry polling, sends and timeout callbacks are all queued here.
	 */
	Handler timeoutHandler;

	/**
	 * Requests waiting for a reply, keyed by sequence number.
	 */
	HashMap pendingRequests;

	/**
	 * Default request timeout in milliseconds.
	 */
	private static int timeoutMs = 10000;

	/**
	 * RequestRetryTask sends a request flagged true only while this is set; a request flagged
	 * false goes out whenever the connection is online.
	 */
	static boolean paused = false;

	/**
	 * Returns the payload when no pending request owns its sequence, and null once it has been
	 * delivered to one.
	 */
	public static PacketBuffer handleResponse(PacketBuffer response) {

		if (instance == null) {
			instance = createInstance();
		}

		// The two bytes that sendVia wrote with writeShort; masking keeps them in 0..65535 to
		// match the map keys.
		int sequence = 0xffff & response.readChar();
		PacketBuffer payload = new PacketBuffer(response.readRemaining());

		synchronized (instance.pendingRequests) {
			if (instance.pendingRequests.containsKey(sequence) == true) {
				TimeoutTask event = (TimeoutTask) instance.pendingRequests
						.remove(sequence);
				event.notifyEvent(payload);
				// Nulled so the caller does not also handle a reply that was already delivered.
				payload = null;
			}
		}

		return payload;
	}

	/**
	 * Fires notifyTimeout on every pending task while holding the map lock; the entries themselves
	 * stay in the map.
	 */
	public static void cancelAll() {
		if (instance != null) {
			synchronized (instance.pendingRequests) {
				Iterator iterator = instance.pendingRequests.values()
						.iterator();

				while (iterator.hasNext()) {
					TimeoutTask event = (TimeoutTask) iterator.next();
					event.notifyTimeout();
				}
			}
		}
	}

	/**
	 * Drops the entry without notifying it; the instance must already exist.
	 */
	public static void cancel(int channelId) {
		synchronized (instance.pendingRequests) {
			if (instance.pendingRequests.containsKey(channelId)) {
				instance.pendingRequests.remove(channelId);
			}
		}
	}

	public static void send(PacketBuffer request,
			ChannelListener requestListener) {
		send(request, requestListener, timeoutMs, true);
	}

	public static void send(PacketBuffer request,
			ChannelListener requestListener, int timeoutMs) {
		send(request, requestListener, timeoutMs, true);
	}

	/**
	 * The channel is null when there is no connection, and in that case sendVia times the request
	 * out at once.
	 */
	public static void send(PacketBuffer packet, ChannelListener listener,
			int timeoutMs, boolean flag) {
		sendVia(OfflineService.connection == null ? null
				: OfflineService.connection.getCurrentChannel(), packet, listener,
				timeoutMs, flag);
	}

	/**
	 * Variant with an explicit channel and a 30000 ms timeout.
	 */
	public static void sendVia(PacketChannel channel, PacketBuffer request,
			ChannelListener requestListener) {
		sendVia(channel, request, requestListener, 30000, true);
	}

	private static void sendVia(PacketChannel channel, PacketBuffer packet,
			ChannelListener callback, int timeoutMs, boolean flag) {
		PacketBuffer request;
		int connState;

		if (instance == null) {
			instance = createInstance();
		}

		int sequence = IdGenerator.nextId();
		TimeoutTask event = new TimeoutTask(sequence, timeoutMs, callback);

		request = new PacketBuffer();
		// This prefix is what handleResponse reads back to find the request.
		request.writeShort((short) event.channelId);
		request.writeBytes(packet.writer.toByteArray());

		// With no connection the callback gets its timeout immediately and nothing is queued.
		if (OfflineService.connection == null) {
			event.notifyTimeout();
		} else {
			// An offline connection is asked to connect before queuing, so the retry task has
			// something to wait for.
			if (OfflineService.connection.isOnline() == false) {
				OfflineService.connection.connect(true);
				OfflineService.connection.setActive(true);
			}

			// Captured so the retry task can time the request out if the connection state changes
			// before it is sent.
			connState = OfflineService.getConnectionState();
			instance.timeoutHandler.post(new RequestRetryTask(channel, request
					.writer.toByteArray(), event, timeoutMs, flag, connState));
		}

		return;
	}

	public static synchronized void setPaused(boolean bool) {
		paused = bool;
	}

	public static synchronized boolean isPaused() {
		return paused;
	}

	private static RequestManager2 createInstance() {
		RequestManager2 manager;

		// Each new instance sets the default timeout back to 10000 ms.
		timeoutMs = 10000;
		manager = new RequestManager2();
		manager.timeoutThread = new HandlerThread("RequestMissionTimeoutThread");
		manager.timeoutThread.start();
		manager.timeoutHandler = new Handler(manager.timeoutThread.getLooper());

		manager.pendingRequests = new HashMap();

		return manager;
	}
}
