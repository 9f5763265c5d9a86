package molo.chatserver;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One client session, from its 112 (new connection) to its end. It outlives the socket: after a
 * drop the client comes back with 113 (resume) and the same local id, and the session's channels
 * keep their sequence numbers and resend what the client missed. Touched only on the loop thread.
 */
public final class Session {

    /** The 4 bytes sent in 112: the client's session token (and its APPID/SIMID obfuscation key). */
    public final byte[] localIdBytes;
    public final int localId;
    /** The 6-byte key from the client's 112 (zeros when it had no UDP reply). */
    public final byte[] sessionKey;
    /** Channels by id, in the order the client opened them. */
    public final Map<Integer, Channel> channels = new LinkedHashMap<>();
    /** Per-session state for request handlers (e.g. the logged-in account). */
    public final Map<String, Object> attributes = new HashMap<>();

    /** The live socket, or null while the client is away. */
    ChatServer.Connection connection;
    /** The channel of the last request; pushes go there. */
    int requestChannel = -1;
    long lastSeen = System.currentTimeMillis();

    Session(byte[] localIdBytes, byte[] sessionKey) {
        this.localIdBytes = localIdBytes;
        this.localId = (localIdBytes[0] & 0xFF) << 24 | (localIdBytes[1] & 0xFF) << 16
                | (localIdBytes[2] & 0xFF) << 8 | (localIdBytes[3] & 0xFF);
        this.sessionKey = sessionKey;
    }

    public boolean isConnected() {
        return connection != null;
    }

    /** The channel requests and pushes use when none is named: the first one opened. */
    public Channel mainChannel() {
        return channels.isEmpty() ? null : channels.values().iterator().next();
    }

    @Override
    public String toString() {
        return String.format("session %08x", localId);
    }

    /**
     * A 16-bit channel. Both directions number their data frames 1..60000 and wrap to 1; 0 marks
     * an unsequenced frame.
     */
    public static final class Channel {
        public final int id;
        /** Sequence number of the next frame to the client (PacketChannel.ackNo on its side). */
        int nextOut = 1;
        /** Sequence number expected next from the client (its PacketChannel.sequenceNo); 0 = take any. */
        int nextIn = 1;
        /** The last value sent in a [34] resend request, so a gap is asked for once. */
        int resendAsked = -1;
        /** Frames sent to the client and kept for a resume, oldest first. */
        final ArrayDeque<Sent> sent = new ArrayDeque<>();

        Channel(int id) {
            this.id = id;
        }

        static final class Sent {
            final int seq;
            final byte[] frame;
            final long time = System.currentTimeMillis();

            Sent(int seq, byte[] frame) {
                this.seq = seq;
                this.frame = frame;
            }
        }
    }
}
