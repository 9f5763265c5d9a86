/*
 * Part of the chat server stand-in (see ChatServer): group chats and their members.
 */
package molo.chatserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The group requests of protocol.md §2.6 as gs.molo.moloapp.model.GroupManager sends them and
 * GroupManager2 reads the replies ([12,x, 1, ...] or [12,x, 0, s reason]), the group sync 12,20
 * (GroupSyncMission) and the strangers sync 9,44 (GroupStrangeSyncMission). Every change stamps the
 * group and tells each account that has a place in it, on all its sessions, with 8,21 kind 30 (the
 * group sync) and kind 5 (the co-members' profiles).
 */
public final class GroupHandlers {

    /** The 8,21 kinds: groups changed, strangers (co-members) changed. */
    static final int PUSH_GROUPS = 30;
    static final int PUSH_STRANGERS = 5;

    private GroupHandlers() {
    }

    static void register(ChatServer server) {
        server.on("12.2", GroupHandlers::create);
        server.on("12.1", GroupHandlers::createChat);
        server.on("12.3", GroupHandlers::edit);
        server.on("12.5", GroupHandlers::permission);
        server.on("12.11", GroupHandlers::invite);
        server.on("12.16", GroupHandlers::respond);
        server.on("12.17", GroupHandlers::leave);
        server.on("12.18", GroupHandlers::remove);
    }

    /** A reason the request is refused, sent as [12,x, 0, s reason]. */
    static final class Refused extends RuntimeException {
        Refused(String reason) {
            super(reason, null, false, false);
        }
    }

    /** Runs the request's rule; a refusal becomes the failure reply. */
    private static void answer(Request r, int sub, Runnable rule) {
        try {
            rule.run();
        } catch (Refused e) {
            r.server.log("12," + sub + " refused: " + e.getMessage());
            r.reply(new Wire.Out(12, sub, 0).str(e.getMessage()));
        }
    }

    private static Store.User self(Request r) {
        Store.User u = AccountHandlers.user(r);
        if (u == null) {
            throw new Refused("not logged in");
        }
        return u;
    }

    /** The group the account has the given state in (any of them), or a refusal. */
    private static Store.Group group(Store store, String gid, Store.User u, int... states) {
        Store.Group g = store.groups.get(gid);
        int state = g == null ? -1 : g.state(u.moloKey);
        for (int s : states) {
            if (s == state) {
                return g;
            }
        }
        throw new Refused(g == null ? "no such group" : "not a member of the group");
    }

    private static String[] keys(Wire.In in) {
        String[] keys = new String[Math.max(0, in.i32())];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = in.str();
        }
        return keys;
    }

    /**
     * Creates a group: the owner joined, the others invited. Used by 12,2 and by tests acting for
     * a stand-in user.
     */
    public static Store.Group createGroup(ChatServer server, Store.User owner, String name, String... keys) {
        if (name == null || name.trim().isEmpty()) {
            throw new Refused("the group needs a name");
        }
        List<Store.User> invited = users(server.store, owner, keys);
        if (invited.isEmpty()) {
            throw new Refused("the group needs members");
        }
        Store.Group g = server.store.newGroup(name);
        g.owner = owner.moloKey;
        setState(server.store, g, owner.moloKey, Store.JOINED);
        for (Store.User u : invited) {
            setState(server.store, g, u.moloKey, Store.INVITEE);
        }
        changed(server, g);
        server.log(owner + " created group " + g.gid + " '" + name + "' with " + invited.size() + " invited");
        return g;
    }

    /** The registered accounts of the keys, the caller left out; an unknown key is refused. */
    private static List<Store.User> users(Store store, Store.User caller, String[] keys) {
        List<Store.User> users = new ArrayList<>();
        for (String key : keys) {
            Store.User u = store.userByKey(key);
            if (u == null) {
                throw new Refused("no such user " + key);
            }
            if (u != caller && !users.contains(u)) {
                users.add(u);
            }
        }
        return users;
    }

    private static void setState(Store store, Store.Group g, String moloKey, int state) {
        Store.Member m = g.members.computeIfAbsent(moloKey, Store.Member::new);
        m.state = state;
        m.stateTime = store.now();
    }

    /** Invites the accounts that are not in the group now (joined or invited); the others stay. */
    private static void inviteAll(Store store, Store.Group g, Store.User caller, String[] keys) {
        for (Store.User u : users(store, caller, keys)) {
            int state = g.state(u.moloKey);
            if (state != Store.JOINED && state != Store.INVITEE) {
                setState(store, g, u.moloKey, Store.INVITEE);
            }
        }
    }

    /** Removes members and invitations: the group's owner only. */
    private static void removeAll(Store store, Store.Group g, Store.User caller, String[] keys) {
        if (!caller.moloKey.equals(g.owner)) {
            throw new Refused("only the group's owner may remove members");
        }
        for (String key : keys) {
            int state = g.state(key);
            if (key.equals(caller.moloKey) || (state != Store.JOINED && state != Store.INVITEE)) {
                throw new Refused("not a member of the group: " + key);
            }
        }
        for (String key : keys) {
            setState(store, g, key, Store.REMOVED);
        }
    }

    /**
     * Stamps the group and tells every account that has a place in it (those who left or were
     * removed too, so that their app learns it): 8,21 kind 30 and kind 5 on each of its sessions.
     */
    static void changed(ChatServer server, Store.Group g) {
        chatRoom(server, g);
        g.changed = server.store.now();
        for (Store.Member m : g.members.values()) {
            Store.User u = server.store.userByKey(m.moloKey);
            if (u != null) {
                u.groupST = g.changed;
                u.strangeNotifyST = g.changed;
                push(server, u, PUSH_GROUPS, u.groupST);
                push(server, u, PUSH_STRANGERS, u.strangeNotifyST);
            }
        }
    }

    /**
     * The group's chat room ('G...', ChatHandlers) holds the members who are in the group, so that
     * a message to it reaches each of them and one from an account that left or was removed
     * reaches no one; those who came in are told of the room (8,21 kind 16).
     */
    static void chatRoom(ChatServer server, Store.Group g) {
        List<Store.User> in = new ArrayList<>();
        for (Store.Member m : g.members.values()) {
            Store.User u = server.store.userByKey(m.moloKey);
            if (u != null && m.state == Store.JOINED) {
                in.add(u);
            }
        }
        Store.ChatRoom room = server.store.chatRoom(g.gid, in.toArray(new Store.User[0]));
        room.members.retainAll(in);
        ChatHandlers.notifyMembers(server, room, null);
    }

    /** Sends [8,21, kind, l stamp] to every session the account is logged in on. */
    static void push(ChatServer server, Store.User u, int kind, long stamp) {
        try {
            for (Session s : server.sessions()) {
                if (s.attributes.get(AccountHandlers.USER) == u) {
                    server.push(s, new Wire.Out(8, 21, kind).i64(stamp).toBytes());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A group record: [h length, s gid, b type, s name, l icon, i n, members...] (+ s owner, l auth code in the sync). */
    private static void record(Wire.Out out, Store store, Store.Group g, boolean sync) {
        Wire.Out rec = new Wire.Out().str(g.gid).u8(g.type).str(g.name).i64(g.icon).i32(g.members.size());
        for (Store.Member m : g.members.values()) {
            Store.User u = store.userByKey(m.moloKey);
            Wire.Out mem = new Wire.Out().str(m.moloKey).str(u == null ? "" : u.name).i64(u == null ? 0 : u.headCT)
                    .u8(m.state).i64(m.stateTime);
            byte[] b = mem.toBytes();
            rec.u16(b.length).raw(b);
        }
        byte[] b = rec.toBytes();
        out.u16(b.length).raw(b);
        if (sync) {
            out.str(g.owner == null ? "" : g.owner).i64(g.authCode);
        }
    }

    /** 12,2 s name, l 0, i n, s moloKey* -> [12,2, 1, group record] / [12,2, 0, s reason]. */
    static void create(Request r) {
        answer(r, 2, () -> {
            Store.User u = self(r);
            String name = r.in.str();
            r.in.i64();
            String[] keys = keys(r.in);
            Store.Group g = createGroup(r.server, u, name, keys);
            Wire.Out out = new Wire.Out(12, 2, 1);
            record(out, r.server.store, g, false);
            r.reply(out);
        });
    }

    /**
     * 12,1 i n, s moloKey* (ChooseMemberActivity: a chat with the chosen friends) -> [12,1, 1, the
     * record of a new type 1 group, everyone in it at once] / [12,1, 0, s reason]; the app then
     * opens its chat room.
     */
    static void createChat(Request r) {
        answer(r, 1, () -> {
            Store.User u = self(r);
            Store.Group g = createChat(r.server, u, keys(r.in));
            Wire.Out out = new Wire.Out(12, 1, 1);
            record(out, r.server.store, g, false);
            r.reply(out);
        });
    }

    /** A chat of several accounts (type 1): the caller and the others, all in it. */
    public static Store.Group createChat(ChatServer server, Store.User owner, String... keys) {
        List<Store.User> others = users(server.store, owner, keys);
        if (others.isEmpty()) {
            throw new Refused("the chat needs members");
        }
        StringBuilder name = new StringBuilder(owner.name);
        for (Store.User u : others) {
            name.append(", ").append(u.name);
        }
        Store.Group g = server.store.newGroup(name.toString());
        g.type = 1;
        g.owner = owner.moloKey;
        setState(server.store, g, owner.moloKey, Store.JOINED);
        for (Store.User u : others) {
            setState(server.store, g, u.moloKey, Store.JOINED);
        }
        changed(server, g);
        return g;
    }

    /**
     * 12,3 s gid, s name, l icon, i n, s removed*, i n, s added* (a member edits the group:
     * CreateGroupSubmitListener sends GroupManager's friend keys, the members taken out of the
     * group's grid, then its pending keys, the friends chosen to join) -> [12,3, 1] /
     * [12,3, 0, s reason]. Removing takes the owner, as 12,18 does.
     */
    static void edit(Request r) {
        answer(r, 3, () -> {
            Store.User u = self(r);
            Store store = r.server.store;
            Store.Group g = group(store, r.in.str(), u, Store.JOINED);
            String name = r.in.str();
            long icon = r.in.i64();
            String[] removed = keys(r.in);
            String[] added = keys(r.in);
            if (name.trim().isEmpty()) {
                throw new Refused("the group needs a name");
            }
            if (removed.length > 0) {
                removeAll(store, g, u, removed);
            }
            inviteAll(store, g, u, added);
            g.name = name;
            g.icon = icon;
            changed(r.server, g);
            r.reply(new Wire.Out(12, 3, 1));
        });
    }

    /**
     * 12,5,1 s gid, s moloKey: the owner hands the group to a member; 12,5,2 s gid, l count: a
     * member's mark on the group (accepted from a member). -> [12,5,x, 1] / [12,5,x, 0, s reason].
     */
    static void permission(Request r) {
        int sub = r.in.u8();
        Store store = r.server.store;
        try {
            Store.User u = self(r);
            Store.Group g = group(store, r.in.str(), u, Store.JOINED);
            if (sub == 1) {
                String key = r.in.str();
                if (!u.moloKey.equals(g.owner) || g.state(key) != Store.JOINED) {
                    throw new Refused("only the owner may hand the group to a member");
                }
                g.owner = key;
                changed(r.server, g);
            }
            r.reply(new Wire.Out(12, 5, sub, 1));
        } catch (Refused e) {
            r.reply(new Wire.Out(12, 5, sub, 0).str(e.getMessage()));
        }
    }

    /** 12,11 s gid, i n, s moloKey* (a member invites) -> [12,11, 1] / [12,11, 0, s reason]. */
    static void invite(Request r) {
        answer(r, 11, () -> {
            invite(r.server, self(r), r.in.str(), keys(r.in));
            r.reply(new Wire.Out(12, 11, 1));
        });
    }

    /** A member of the group invites accounts (those joined or invited already stay as they are). */
    public static void invite(ChatServer server, Store.User u, String gid, String... keys) {
        Store.Group g = group(server.store, gid, u, Store.JOINED);
        inviteAll(server.store, g, u, keys);
        changed(server, g);
    }

    /** 12,16 s gid, b 1 join / 2 decline (an invited account answers) -> [12,16, 1] / [12,16, 0, s reason]. */
    static void respond(Request r) {
        answer(r, 16, () -> {
            respond(r.server, self(r), r.in.str(), r.in.u8() == 1);
            r.reply(new Wire.Out(12, 16, 1));
        });
    }

    /** An invited account joins the group or declines. */
    public static void respond(ChatServer server, Store.User u, String gid, boolean join) {
        Store.Group g = group(server.store, gid, u, Store.INVITEE);
        setState(server.store, g, u.moloKey, join ? Store.JOINED : Store.DECLINED);
        changed(server, g);
    }

    /** 12,17 s gid (a member or invitee leaves) -> [12,17, 1] / [12,17, 0, s reason]. */
    static void leave(Request r) {
        answer(r, 17, () -> {
            leave(r.server, self(r), r.in.str());
            r.reply(new Wire.Out(12, 17, 1));
        });
    }

    /** A member or invitee leaves; an owner who leaves hands the group to the member who joined first. */
    public static void leave(ChatServer server, Store.User u, String gid) {
        Store.Group g = group(server.store, gid, u, Store.INVITEE, Store.JOINED);
        setState(server.store, g, u.moloKey, Store.LEFT);
        if (u.moloKey.equals(g.owner)) {
            g.owner = null;
            for (Store.Member m : g.members.values()) {
                if (m.state == Store.JOINED) {
                    g.owner = m.moloKey;
                    break;
                }
            }
        }
        changed(server, g);
    }

    /** 12,18 s gid, i n, s moloKey* (the owner removes members or invitations) -> [12,18, 1] / [12,18, 0, s reason]. */
    static void remove(Request r) {
        answer(r, 18, () -> {
            remove(r.server, self(r), r.in.str(), keys(r.in));
            r.reply(new Wire.Out(12, 18, 1));
        });
    }

    /** The group's owner removes members or invitations. */
    public static void remove(ChatServer server, Store.User u, String gid, String... keys) {
        Store.Group g = group(server.store, gid, u, Store.JOINED);
        removeAll(server.store, g, u, keys);
        changed(server, g);
    }

    /** Whether a room id names a group and the account is in it: the rule group messages follow. */
    static boolean isJoined(Store store, String roomId, Store.User u) {
        Store.Group g = store.groups.get(roomId);
        return g != null && u != null && g.state(u.moloKey) == Store.JOINED;
    }

    /**
     * 12,20 l since, i ±count (GroupSyncMission; backwards and forwards page the same way here) ->
     * [12,20, i page length (0 = last page), l last modify, b sections (bit0), i n, records with
     * s owner, l auth code]: the account's groups that changed after since, oldest first. A page
     * that is not the last ends at its last group's stamp, which the app sends back as since.
     */
    static void sync(Request r) {
        Store.User u = AccountHandlers.user(r);
        long since = r.in.i64();
        int limit = Math.max(1, Math.abs(r.in.i32()));
        if (u == null) {
            r.reply(new Wire.Out(12, 20).i32(0).i64(0).u8(0));
            return;
        }
        List<Store.Group> changed = new ArrayList<>();
        for (Store.Group g : r.server.store.groups.values()) {
            if (g.changed > since && g.state(u.moloKey) >= 0) {
                changed.add(g);
            }
        }
        changed.sort((a, b) -> Long.compare(a.changed, b.changed));
        boolean last = changed.size() <= limit;
        List<Store.Group> page = last ? changed : changed.subList(0, limit);
        long lastModify = last ? u.groupST : page.get(page.size() - 1).changed;
        Wire.Out out = new Wire.Out(12, 20).i32(last ? 0 : page.size()).i64(lastModify).u8(page.isEmpty() ? 0 : 1);
        if (!page.isEmpty()) {
            out.i32(page.size());
            for (Store.Group g : page) {
                record(out, r.server.store, g, true);
            }
        }
        r.reply(out);
    }

    /**
     * 9,44 l since, i count (GroupStrangeSyncMission) -> [9,44, l last, i n, (h length, s moloKey,
     * s name, l icon)*]: the accounts, friends aside, that share a group with this one (joined or invited) and
     * whose place in it or profile changed after since, oldest first. A full page ends at its last
     * stamp (the app asks again from there); the last one gives strangeNotifyST.
     */
    static void strangers(Request r) {
        Store.User u = AccountHandlers.user(r);
        long since = r.in.i64();
        int limit = Math.max(1, Math.abs(r.in.i32()));
        if (u == null) {
            r.reply(new Wire.Out(9, 44).i64(0).i32(0));
            return;
        }
        Store store = r.server.store;
        Map<Store.User, Long> stamps = new LinkedHashMap<>();
        for (Store.Group g : store.groups.values()) {
            int mine = g.state(u.moloKey);
            if (mine != Store.JOINED && mine != Store.INVITEE) {
                continue;
            }
            for (Store.Member m : g.members.values()) {
                Store.User other = store.userByKey(m.moloKey);
                Store.Relation rel = other == null ? null : u.relations.get(other.moloid);
                boolean friend = rel != null && rel.type == Store.FRIEND;
                if (other != null && other != u && !friend && (m.state == Store.JOINED || m.state == Store.INVITEE)) {
                    long t = Math.max(Math.max(m.stateTime, other.nameCT), other.headCT);
                    stamps.merge(other, t, Math::max);
                }
            }
        }
        List<Map.Entry<Store.User, Long>> page = new ArrayList<>();
        for (Map.Entry<Store.User, Long> e : stamps.entrySet()) {
            if (e.getValue() > since) {
                page.add(e);
            }
        }
        page.sort(Map.Entry.comparingByValue());
        if (page.size() > limit) {
            page = page.subList(0, limit);
        }
        long last = page.isEmpty() ? u.strangeNotifyST : page.get(page.size() - 1).getValue();
        Wire.Out out = new Wire.Out(9, 44).i64(last).i32(page.size());
        for (Map.Entry<Store.User, Long> e : page) {
            byte[] b = new Wire.Out().str(e.getKey().moloKey).str(e.getKey().name).i64(e.getKey().headCT).toBytes();
            out.u16(b.length).raw(b);
        }
        r.reply(out);
    }
}
