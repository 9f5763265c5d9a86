package molo.chatserver;

/**
 * One request as it arrived on a channel: the body of a data frame [30, chan, seq, body] is
 * [reqId 2 bytes][payload], and the payload starts with the category bytes that picked the handler.
 */
public final class Request {
    public final ChatServer server;
    public final Session session;
    public final int channel;
    /** The client's request id (1..60000); the reply echoes it so RequestManager2 can match it. */
    public final int reqId;
    /** The whole payload, category bytes included. */
    public final byte[] payload;
    /** The handler key that matched, e.g. "8.1.0". */
    public final String key;
    /** Reader positioned after the matched category bytes. */
    public final Wire.In in;
    private boolean replied;

    Request(ChatServer server, Session session, int channel, int reqId, byte[] payload, String key, int keyLength) {
        this.server = server;
        this.session = session;
        this.channel = channel;
        this.reqId = reqId;
        this.payload = payload;
        this.key = key;
        this.in = new Wire.In(payload, keyLength);
    }

    /** Sends [reqId][payload] back on the request's channel. Replies echo the category bytes. */
    public void reply(Wire.Out payload) {
        reply(payload.toBytes());
    }

    public void reply(byte[] payload) {
        if (replied) {
            throw new IllegalStateException("request " + key + " #" + reqId + " already answered");
        }
        replied = true;
        server.sendReply(session, channel, reqId, payload);
    }

    public boolean isReplied() {
        return replied;
    }
}
