/*
 * Runs on the request manager's handler thread and re-posts itself every 500 ms until the request
 * can be sent or the deadline passes. If the connection state captured at queue time has changed,
 * or the deadline has passed, it posts the TimeoutTask to fire now. Once sent, the task is
 * registered under its channelId and posted again after delayMs as the reply timeout.
 */
package gs.molo.moloapp.communication;

import gs.molo.moloapp.communication.request.TimeoutTask;
import molo.appr.OfflineService;

final class RequestRetryTask implements Runnable {
	private final PacketChannel channel;
	private final int timeoutMs = 10000;
	private final byte[] payload;
	private final TimeoutTask request;
	private final int delayMs;
	private final boolean requireOnline;
	private final long deadline;
	private final int sequence;

	public RequestRetryTask(PacketChannel channel, byte payload[],
			TimeoutTask callback, int timeoutMs, boolean requireOnline,
			int sequence) {
		this.payload = payload;
		this.request = callback;
		this.delayMs = timeoutMs;
		// A non-positive timeout still gets a send deadline; for example, 0 gives now plus 10000
		// ms.
		int i = this.delayMs <= 0 ? 10000 : this.delayMs;
		deadline = i + System.currentTimeMillis();
		this.requireOnline = requireOnline;
		this.sequence = sequence;
		this.channel = channel;
	}

	@Override
	public final void run() {
		int connectState = OfflineService.getConnectionState();

		// the connection changed since the request was queued
		if (sequence != connectState) {
			RequestManager2.instance.timeoutHandler.post(request);
			return;
		}

		if (OfflineService.connection.isOnline()
				&& (!requireOnline || RequestManager2.paused)) {
			channel.send(payload);
			RequestManager2.instance.pendingRequests.put(request.channelId, request);

			// With delayMs of 0 or less no reply timeout is scheduled, so the entry stays until a
			// reply arrives or cancel is called.
			if (delayMs > 0) {
				RequestManager2.instance.timeoutHandler.postDelayed(request,
						delayMs);
			}
			return;
		}

		if (System.currentTimeMillis() > deadline) {
			RequestManager2.instance.timeoutHandler.post(request);
			return;
		}
		RequestManager2.instance.timeoutHandler.postDelayed(this, 500L);
	}
}
