/*
 * Part of the chat server stand-in (see ChatServer): chat rooms and their messages.
 */
package molo.chatserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The chat requests of protocol.md §2.5 as gs.molo.moloapp.model.ChatManager and the chat sync
 * missions (chatsync/ChatroomMsgSyncMission, ChatroomReadSyncMission) send them, answered from the
 * rooms in {@link Store#chatRooms}. A message or a read time that changes a room leaves a room
 * notice (8,42, paged by {@link SyncHandlers#roomNotices}) for each member and pushes
 * [8,21, 16, l lastMsgST] to the other members' sessions, so their apps pull it as the real server
 * has them do. After a login or a resume the account's session gets [11,10, i n, (l client id, l server id)*]
 * for the messages it sent, so the app marks those sent and resends the rest.
 *
 * Tests act for another account with {@link #send}; what the app's account sent is in
 * {@link Store.ChatRoom#messages()}.
 */
public final class ChatHandlers {

    /** The push kind of 8,21 that stands for lastMsgST (SyncManager.handleSyncPacket). */
    static final int LAST_MSG_STAMP = 16;
    static final int DELETED = 110;
    static final int CLEARED = 111;
    /** How many of an account's sent messages the 11,10 push after a login lists. */
    static final int SENT_LISTED = 100;

    private ChatHandlers() {
    }

    static void register(ChatServer server) {
        server.on("11.2", ChatHandlers::sendMessage);
        server.on("11.13", ChatHandlers::pull);
        server.on("11.4", ChatHandlers::readReceipt);
        server.on("11.5", ChatHandlers::readSync);
        server.on("11.1", ChatHandlers::notifyFlags);
        server.on("11.6", ChatHandlers::delete);
        server.on("11.7", ChatHandlers::clearRoom);
        server.on("11.8", ChatHandlers::clearAll);
        server.on("8.3.0", ChatHandlers::login);
        server.onResume = s -> {
            Store.User u = (Store.User) s.attributes.get(AccountHandlers.USER);
            if (u != null) {
                pushSent(server, s, u);
            }
        };
        java.util.function.Consumer<Store.User> friendsChanged = server.store.friendDataChanged;
        server.store.friendDataChanged = u -> {
            openFriendRooms(server, u);
            friendsChanged.accept(u);
        };
    }

    /** Opens the one-to-one room of each new friend of the account (the relation's chatroom key) for both. */
    static void openFriendRooms(ChatServer server, Store.User u) {
        for (Store.Relation rel : u.relations.values()) {
            if (rel.type == Store.FRIEND && !server.store.chatRooms.containsKey(rel.room)) {
                notifyMembers(server, server.store.chatRoom(rel.room, u, rel.other), null);
            }
        }
    }

    /**
     * Sends a message into the room for the account, as its own app's 11,2 would (for tests: call
     * on the loop thread, see {@link ChatServer#call}); the other members are notified.
     */
    public static Store.ChatEvent send(ChatServer server, String roomId, Store.User from, int type, String content) {
        Store.ChatRoom room = room(server.store, from, roomId);
        if (room == null) {
            throw new IllegalArgumentException(from + " is not in room " + roomId);
        }
        Store.ChatEvent e = server.store.addMessage(room, from, type, content, 0);
        notifyMembers(server, room, from);
        return e;
    }

    /** Pushes [8,21, 16, l lastMsgST] to the sessions of the room's members other than the one who acted. */
    static void notifyMembers(ChatServer server, Store.ChatRoom room, Store.User actor) {
        for (Store.User m : room.members) {
            if (m != actor) {
                for (Session s : sessionsOf(server, m)) {
                    server.push(s, new Wire.Out(8, 21, LAST_MSG_STAMP).i64(m.lastMsgST).toBytes());
                }
            }
        }
    }

    static List<Session> sessionsOf(ChatServer server, Store.User u) {
        List<Session> list = new ArrayList<>();
        try {
            for (Session s : server.sessions()) {
                if (s.attributes.get(AccountHandlers.USER) == u) {
                    list.add(s);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    /** The room of the request's account, or null (then the caller answers the failure). */
    private static Store.ChatRoom room(Request r, Store.User u, String roomId) {
        return u == null ? null : room(r.server.store, u, roomId);
    }

    /**
     * The account's room: one it is in, or the one-to-one room of a friend relation (the
     * relation's chatroom key), opened for both on first use.
     */
    static Store.ChatRoom room(Store store, Store.User u, String roomId) {
        Store.ChatRoom room = store.chatRooms.get(roomId);
        if (room != null && room.isMember(u)) {
            return room;
        }
        for (Store.Relation rel : u.relations.values()) {
            if (rel.room.equals(roomId) && rel.type == Store.FRIEND) {
                return store.chatRoom(roomId, u, rel.other);
            }
        }
        return null;
    }

    /**
     * 11,2 s room id, b type, s content, l client message id (ChatManager.sendChatMessage) ->
     * [11,2, s room id, l server time (the message's id), l client message id]. A request from a
     * session that is not logged in, or for a room the account is not in, gets no answer: the app
     * keeps the message unsent and retries it. A retry of a message already stored (same sender and
     * client id) gets the first answer again.
     */
    static void sendMessage(Request r) {
        Store.User u = AccountHandlers.user(r);
        String roomId = r.in.str();
        int type = r.in.u8();
        String content = r.in.str();
        long clientId = r.in.i64();
        Store.ChatRoom room = room(r, u, roomId);
        if (room == null) {
            r.server.log("message to " + roomId + " from " + u + " dropped: not a member");
            return;
        }
        for (Store.ChatEvent sent : room.events) {
            if (clientId != 0 && sent.clientId == clientId && u.moloKey.equals(sent.sender)) {
                // a resend of a message already stored (its answer was lost): the same answer, no copy
                r.reply(new Wire.Out(11, 2).str(roomId).i64(sent.time).i64(clientId));
                return;
            }
        }
        Store.ChatEvent e = r.server.store.addMessage(room, u, type, content, clientId);
        r.reply(new Wire.Out(11, 2).str(roomId).i64(e.time).i64(clientId));
        notifyMembers(r.server, room, u);
    }

    /**
     * 11,13 s room id, l since, b start, h limit (ChatroomMsgSyncMission) -> [11,13, 1, s room id,
     * h n, (l time, b type, then: 110 l deleted id; 111 nothing; else s content, s sender's
     * moloKey)*]: the room's events after since that the account sees, oldest first (its own
     * deletions and clears, and the messages it neither deleted nor cleared away). [11,13, 0, 1,
     * s room id] when it is not in the room.
     */
    static void pull(Request r) {
        Store.User u = AccountHandlers.user(r);
        String roomId = r.in.str();
        long since = r.in.i64();
        r.in.u8();
        int limit = r.in.u16();
        Store.ChatRoom room = room(r, u, roomId);
        if (room == null) {
            r.reply(new Wire.Out(11, 13, 0, 1).str(roomId));
            return;
        }
        long cleared = room.clearedAt.getOrDefault(u.moloKey, 0L);
        java.util.Set<Long> hidden = room.hidden.getOrDefault(u.moloKey, new HashSet<>());
        List<Store.ChatEvent> page = new ArrayList<>();
        for (Store.ChatEvent e : room.events) {
            boolean mine = e.onlyFor == null || e.onlyFor.equals(u.moloKey);
            boolean gone = e.onlyFor == null && (e.time <= cleared || hidden.contains(e.time));
            if (e.time > since && mine && !gone && page.size() < limit) {
                page.add(e);
            }
        }
        Wire.Out out = new Wire.Out(11, 13, 1).str(roomId).u16(page.size());
        for (Store.ChatEvent e : page) {
            out.i64(e.time).u8(e.type);
            if (e.type == DELETED) {
                out.i64(e.deletedId);
            } else if (e.type != CLEARED) {
                out.str(e.content).str(e.sender);
            }
        }
        r.reply(out);
    }

    /**
     * 11,4 s room id, l read time (ChatManager.sendReadTime) -> [11,4, s room id, l read time]. The
     * account's read time moves forward, and the members get a read notice (8,42 type 101).
     */
    static void readReceipt(Request r) {
        Store.User u = AccountHandlers.user(r);
        String roomId = r.in.str();
        long readTime = r.in.i64();
        Store.ChatRoom room = room(r, u, roomId);
        if (room == null) {
            r.server.log("read time for " + roomId + " from " + u + " dropped: not a member");
            return;
        }
        read(r.server, room, u, readTime);
        r.reply(new Wire.Out(11, 4).str(roomId).i64(readTime));
    }

    /**
     * Moves the account's read time in the room forward, as its app's 11,4 does (for tests: call
     * on the loop thread); the members get a read notice and the others the 8,21 kind 16 push.
     */
    public static void read(ChatServer server, Store.ChatRoom room, Store.User u, long readTime) {
        if (readTime > room.readTimes.getOrDefault(u.moloKey, 0L)) {
            room.readTimes.put(u.moloKey, readTime);
            long now = server.store.now();
            room.readChangedAt = now;
            for (Store.User m : room.members) {
                server.store.roomNotice(m, room.id, 101, now);
            }
            notifyMembers(server, room, u);
        }
    }

    /**
     * 11,5 s room id, l last read sync time (ChatroomReadSyncMission) -> [11,5, 1, s room id,
     * l read notify time, i n, (s moloKey, l read time)*]: every member's read time;
     * [11,5, 0, 1, s room id] when the account is not in the room.
     */
    static void readSync(Request r) {
        Store.User u = AccountHandlers.user(r);
        String roomId = r.in.str();
        r.in.i64();
        Store.ChatRoom room = room(r, u, roomId);
        if (room == null) {
            r.reply(new Wire.Out(11, 5, 0, 1).str(roomId));
            return;
        }
        Wire.Out out = new Wire.Out(11, 5, 1).str(roomId).i64(room.readChangedAt).i32(room.members.size());
        for (Store.User m : room.members) {
            out.str(m.moloKey).i64(room.readTimes.getOrDefault(m.moloKey, 0L));
        }
        r.reply(out);
    }

    /** The account's notify flags for the room (bit 0 = notify; on until 11,1 turns it off). */
    static int notifyMode(Store store, Store.User u, String roomId) {
        Store.ChatRoom room = store.chatRooms.get(roomId);
        return room == null ? 1 : room.notifyFlags.getOrDefault(u.moloKey, 1);
    }

    /** 11,1 s room id, b flags (bit 0 = notify) -> [11,1, 1, s room id, b flags]; [11,1, 0] when not in the room. */
    static void notifyFlags(Request r) {
        Store.User u = AccountHandlers.user(r);
        String roomId = r.in.str();
        int flags = r.in.u8();
        Store.ChatRoom room = room(r, u, roomId);
        if (room == null) {
            r.reply(new Wire.Out(11, 1, 0));
            return;
        }
        room.notifyFlags.put(u.moloKey, flags);
        r.reply(new Wire.Out(11, 1, 1).str(roomId).u8(flags));
    }

    /**
     * 11,6 s room id, h n, l message id* -> [11,6, 1]: the messages are gone for this account (a
     * deletion event 110 each, for its other sessions); [11,6, 0] when it is not in the room.
     */
    static void delete(Request r) {
        Store.User u = AccountHandlers.user(r);
        String roomId = r.in.str();
        int n = r.in.u16();
        Store.ChatRoom room = room(r, u, roomId);
        if (room == null) {
            r.reply(new Wire.Out(11, 6, 0));
            return;
        }
        java.util.Set<Long> hidden = room.hidden.computeIfAbsent(u.moloKey, k -> new HashSet<>());
        for (int i = 0; i < n; i++) {
            long id = r.in.i64();
            hidden.add(id);
            room.events.add(new Store.ChatEvent(r.server.store.now(), DELETED, null, u.moloKey, 0, id, u.moloKey));
        }
        r.reply(new Wire.Out(11, 6, 1));
    }

    /** Clears the room for the account: what came before stays out of its pulls (event 111). */
    private static void clear(Request r, Store.ChatRoom room, Store.User u) {
        long now = r.server.store.now();
        room.clearedAt.put(u.moloKey, now);
        room.events.add(new Store.ChatEvent(now, CLEARED, null, u.moloKey, 0, 0, u.moloKey));
    }

    /** 11,7 s room id (ChatManager.requestRoomInfo) -> [11,7, 1, s room id]; [11,7, 0] when not in the room. */
    static void clearRoom(Request r) {
        Store.User u = AccountHandlers.user(r);
        String roomId = r.in.str();
        Store.ChatRoom room = room(r, u, roomId);
        if (room == null) {
            r.reply(new Wire.Out(11, 7, 0));
            return;
        }
        clear(r, room, u);
        r.reply(new Wire.Out(11, 7, 1).str(roomId));
    }

    /** 11,8 (ChatManager.requestRoomList) -> [11,8, 1]: every room of the account is cleared for it. */
    static void clearAll(Request r) {
        Store.User u = AccountHandlers.user(r);
        if (u == null) {
            r.reply(new Wire.Out(11, 8, 0));
            return;
        }
        for (Store.ChatRoom room : r.server.store.chatRooms.values()) {
            if (room.isMember(u)) {
                clear(r, room, u);
            }
        }
        r.reply(new Wire.Out(11, 8, 1));
    }

    /**
     * 8,3,0 is AccountHandlers.login; once the account is logged in, its session also gets
     * [11,10, i n, (l client id, l server id)*] for the last messages it sent, after the login's
     * reply (OfflineService reconciles its unsent messages with it).
     */
    static void login(Request r) throws Exception {
        AccountHandlers.login(r);
        Store.User u = AccountHandlers.user(r);
        if (u != null) {
            pushSent(r.server, r.session, u);
        }
    }

    /**
     * Pushes [11,10, i n, (l client id, l server id)*] for the last messages the account sent to
     * the session, a little later (after a login's reply, or once a resumed session's channel is back).
     */
    static void pushSent(ChatServer server, Session session, Store.User u) {
        List<Store.ChatEvent> sent = new ArrayList<>();
        for (Store.ChatRoom room : server.store.chatRooms.values()) {
            for (Store.ChatEvent e : room.events) {
                if (e.clientId != 0 && u.moloKey.equals(e.sender) && e.onlyFor == null) {
                    sent.add(e);
                }
            }
        }
        sent.sort((a, b) -> Long.compare(a.time, b.time));
        List<Store.ChatEvent> last = sent.subList(Math.max(0, sent.size() - SENT_LISTED), sent.size());
        Wire.Out out = new Wire.Out(11, 10).i32(last.size());
        for (Store.ChatEvent e : last) {
            out.i64(e.clientId).i64(e.time);
        }
        final byte[] push = out.toBytes();
        Thread later = new Thread(() -> {
            try {
                Thread.sleep(ChatServer.REPLY_DELAY_MS * 3);
            } catch (InterruptedException e) {
                return;
            }
            server.push(session, push);
        }, "chatserver-11.10");
        later.setDaemon(true);
        later.start();
    }
}
