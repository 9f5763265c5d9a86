/*
 * Part of the chat server stand-in (see ChatServer): voice calls between two accounts.
 */
package molo.chatserver;

import java.net.SocketAddress;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The call signalling of protocol.md §2.7/§2.8 as gs.molo.moloapp.model.voice.VoiceCallController
 * sends and reads it: 16,1 places a call and pushes [16,2, s gid, s caller key, s callee key] to
 * the callee; the callee's 16,3 (1 busy, 2 decline, 3 answer, 4 the caller's own decline), the
 * caller's 16,5 (cancel while ringing) and either side's 16,7 (hang up a talking call) reach the
 * other side as [16,4, s gid, s key of who acted, b action, i call length ms]; a call that rings
 * unanswered for {@link Store#callRingMs} ends with [16,10, s gid] to both. Each side joins the
 * call's voice group with 1,3 on channel 41000 and gets the group's peer table there ([FF, 51]:
 * every party's peer id and this server's UDP port as its address), so the app sends its audio
 * datagrams [40, peer id, channel, packet id, own id, 30, 0 0, 2, audio] here, and
 * {@link #relay} hands each on to the other party's UDP address (learnt from its UDP probe).
 * An account with no session (one a test plays) counts the audio sent to it; a test answers,
 * declines and hangs up for it with {@link #respond} and {@link #hangUp}. An ended call leaves
 * its record (a message of type 106: {"type": 0 busy, 1 not answered, 2 declined, 3 cancelled,
 * 4 talked, "time": its length in ms}) in the two accounts' chat room.
 */
public final class CallHandlers {

    static final int VOICE_CHANNEL = 41000;
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "chatserver-call-timer");
        t.setDaemon(true);
        return t;
    });

    private CallHandlers() {
    }

    static void register(ChatServer server) {
        server.on("16.1", CallHandlers::dial);
        server.on("16.3", CallHandlers::response);
        server.on("16.5", CallHandlers::cancel);
        server.on("16.7", CallHandlers::hangUpRequest);
        server.on("1.3", CallHandlers::join);
    }

    /** 16,1 s callee key -> 16,1,1 s gid (and 16,2 to the callee), or 16,1,0 when either side is in a call. */
    static void dial(Request r) {
        Store.User caller = AccountHandlers.user(r);
        Store.User callee = r.server.store.userByKey(r.in.str());
        Store.Call call = caller == null || callee == null || callee == caller ? null : placeCall(r.server, caller, callee);
        r.reply(call == null || call.state == Store.CallState.ENDED ? new Wire.Out(16, 1, 0)
                : new Wire.Out(16, 1, 1).str(call.groupId));
    }

    /**
     * Places a call as 16,1 does (for tests: a call from the account a test plays; call on the
     * loop thread): ended at once as busy (record type 0) when either side is in a call, else
     * ringing, with [16,2] pushed to the callee and the ring timeout started.
     */
    public static Store.Call placeCall(final ChatServer server, Store.User caller, Store.User callee) {
        Store store = server.store;
        final Store.Call call = new Store.Call("V" + store.randomHex(8), caller, callee, store.random.nextInt(Integer.MAX_VALUE) + 1);
        store.calls.put(call.groupId, call);
        for (Store.User u : new Store.User[] {caller, callee}) {
            List<Session> sessions = ChatHandlers.sessionsOf(server, u);
            call.peers.put(u.moloKey, sessions.isEmpty() ? store.random.nextInt() : sessions.get(0).localId);
        }
        if (store.activeCall(caller) != call || store.activeCall(callee) != call) {
            end(server, call, 0, 0);
            return call;
        }
        FriendHandlers.pushTo(server, callee, new Wire.Out(16, 2).str(call.groupId).str(caller.moloKey).str(callee.moloKey));
        TIMER.schedule(() -> {
            try {
                server.call(() -> {
                    if (call.state == Store.CallState.RINGING) {
                        end(server, call, 1, 0);
                        Wire.Out timeout = new Wire.Out(16, 10).str(call.groupId);
                        FriendHandlers.pushTo(server, call.caller, timeout);
                        FriendHandlers.pushTo(server, call.callee, timeout);
                    }
                    return null;
                });
            } catch (Exception e) {
                // the server stopped
            }
        }, store.callRingMs, TimeUnit.MILLISECONDS);
        return call;
    }

    /** 16,3 s gid, b status -> 16,3,1 (16,3,0 for a call that is over). */
    static void response(Request r) {
        Store.Call call = r.server.store.calls.get(r.in.str());
        int status = r.in.u8();
        Store.User user = AccountHandlers.user(r);
        if (call == null || call.state == Store.CallState.ENDED || (user != call.caller && user != call.callee)) {
            r.reply(new Wire.Out(16, 3, 0));
            return;
        }
        r.reply(new Wire.Out(16, 3, 1));
        respond(r.server, call, user, status);
    }

    /**
     * The party's answer to a ringing call, as its 16,3 gives it (for tests: the account a test
     * plays; call on the loop thread): 3 answers, 2 declines, 1 is busy, 4 is the caller's decline.
     */
    public static void respond(ChatServer server, Store.Call call, Store.User from, int status) {
        if (call.state != Store.CallState.RINGING) {
            return;
        }
        switch (status) {
            case 3:
                call.state = Store.CallState.TALKING;
                call.answeredAt = System.currentTimeMillis();
                break;
            case 1:
                end(server, call, 0, 0);
                break;
            case 2:
                end(server, call, 2, 0);
                break;
            case 4:
                end(server, call, 3, 0);
                break;
            default:
                return;
        }
        FriendHandlers.pushTo(server, call.other(from), state(call, from, status, 0));
    }

    /** 16,5: the caller cancels its ringing call -> 16,5,1 (16,5,0 with none), 16,4 action 4 to the callee. */
    static void cancel(Request r) {
        Store.User user = AccountHandlers.user(r);
        Store.Call call = user == null ? null : r.server.store.activeCall(user);
        if (call == null || call.state != Store.CallState.RINGING) {
            r.reply(new Wire.Out(16, 5, 0));
            return;
        }
        r.reply(new Wire.Out(16, 5, 1));
        end(r.server, call, 3, 0);
        FriendHandlers.pushTo(r.server, call.other(user), state(call, user, 4, 0));
    }

    /** 16,7 s gid, i call length ms, b reason (5 hung up, 6 a phone call) -> 16,7,1. */
    static void hangUpRequest(Request r) {
        Store.Call call = r.server.store.calls.get(r.in.str());
        int length = r.in.i32();
        int reason = r.in.u8();
        Store.User user = AccountHandlers.user(r);
        r.reply(new Wire.Out(16, 7, 1));
        if (call != null && (user == call.caller || user == call.callee)) {
            hangUp(r.server, call, user, length, reason);
        }
    }

    /**
     * The party hangs up the talking call (for tests: the account a test plays; call on the loop
     * thread); the other side gets 16,4 with the reason and the length. The other side's own 16,7
     * that follows finds the call ended.
     */
    public static void hangUp(ChatServer server, Store.Call call, Store.User from, int lengthMs, int reason) {
        if (call.state != Store.CallState.TALKING) {
            return;
        }
        end(server, call, 4, lengthMs);
        FriendHandlers.pushTo(server, call.other(from), state(call, from, reason, lengthMs));
    }

    /** 1,3 s gid, s own key on channel 41000 -> 1,3,1 and the peer table to every joined party (1,3,0 when over). */
    static void join(Request r) {
        Store.Call call = r.server.store.calls.get(r.in.str());
        Store.User user = AccountHandlers.user(r);
        if (call == null || call.state == Store.CallState.ENDED || (user != call.caller && user != call.callee)) {
            r.reply(new Wire.Out(1, 3, 0));
            return;
        }
        // pushes keep going to the main channel (the voice channel's client reads only calls)
        r.session.requestChannel = r.session.mainChannel().id;
        call.peers.put(user.moloKey, r.session.localId);
        call.joined.put(user.moloKey, r.session);
        r.reply(new Wire.Out(1, 3, 1));
        Wire.Out table = new Wire.Out(0xFF, 51, 0).u16(call.peers.size());
        int port = r.server.getPort();
        for (int id : call.peers.values()) {
            // the app sends to the local address's port + 1, or to the remote address as it is
            table.u8(id >> 24).u8(id >> 16).u8(id >> 8).u8(id).raw(new byte[] {127, 0, 0, 1}).u16(port)
                    .raw(new byte[] {127, 0, 0, 1}).u16(port + 1);
        }
        byte[] body = table.u8(call.packetId >> 24).u8(call.packetId >> 16).u8(call.packetId >> 8).u8(call.packetId)
                .raw(Wire.utf16(call.groupId)).toBytes();
        for (Session s : call.joined.values()) {
            r.server.sendOn(s, VOICE_CHANNEL, body);
        }
    }

    /**
     * An audio datagram [len4][40, to4, channel2, packet id4, from4, ...] from a party: sent on as
     * it is to the UDP address of the session it names, counted when that party has no session.
     */
    static void relay(ChatServer server, byte[] datagram, SocketAddress from) {
        int packetId = ChatServer.readIntBE(datagram, 11);
        int to = ChatServer.readIntBE(datagram, 5);
        for (Store.Call call : server.store.calls.values()) {
            if (call.packetId != packetId || call.state != Store.CallState.TALKING) {
                continue;
            }
            for (java.util.Map.Entry<String, Integer> peer : call.peers.entrySet()) {
                if (peer.getValue() != to) {
                    continue;
                }
                Session target = call.joined.get(peer.getKey());
                SocketAddress address = target == null ? null : server.udpAddress(target);
                if (address != null) {
                    server.sendUdp(datagram, address);
                    call.framesRelayed++;
                } else if (ChatHandlers.sessionsOf(server, server.store.userByKey(peer.getKey())).isEmpty()) {
                    call.framesToAbsent++;
                }
            }
        }
    }

    /**
     * Ends the call with its record (type, and the length of a talked call) and closes its voice
     * group ([FF, 54, packet id]) on the joined sessions.
     */
    static void end(ChatServer server, Store.Call call, int recordType, int lengthMs) {
        call.state = Store.CallState.ENDED;
        call.recordType = recordType;
        call.recordTime = lengthMs;
        // the call record (message type 106, MsgTalkInfo) in the two accounts' room, from the
        // caller, or from the callee who declined; both apps are told to pull it
        Store.ChatRoom room = server.store.chatRoom(Store.roomId(call.caller, call.callee), call.caller, call.callee);
        server.store.addMessage(room, recordType == 2 ? call.callee : call.caller, 106,
                "{\"type\":" + recordType + ",\"time\":" + lengthMs + "}", 0);
        ChatHandlers.notifyMembers(server, room, null);
        byte[] closed = new Wire.Out(0xFF, 54).u8(call.packetId >> 24).u8(call.packetId >> 16).u8(call.packetId >> 8)
                .u8(call.packetId).toBytes();
        for (Session s : call.joined.values()) {
            server.sendOn(s, VOICE_CHANNEL, closed);
        }
        server.log("call " + call.groupId + " ended, record type " + recordType);
    }

    /** [16,4, s gid, s key of who acted, b action, i call length]. */
    private static Wire.Out state(Store.Call call, Store.User actor, int action, int lengthMs) {
        return new Wire.Out(16, 4).str(call.groupId).str(actor.moloKey).u8(action).i32(lengthMs);
    }
}
