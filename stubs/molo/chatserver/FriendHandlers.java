/*
 * Part of the chat server stand-in (see ChatServer): friends (protocol.md §2.4 and the friend
 * parts of the sync, §2.3).
 */
package molo.chatserver;

/**
 * Friend relations as the app's friend missions and managers (gs.molo.moloapp.friendsync,
 * molo.favorite.FriendManager, gs.molo.moloapp.model.friends) send and read them. The relations
 * live in the {@link Store} ({@link Store.Relation}); every change stamps the account's
 * friendDataST, keeps a 9,42 notice and pushes [8,21, 7, l friendDataST] to the account's
 * sessions, so the app asks 9,42 and then 10,0 for each player that changed.
 */
final class FriendHandlers {

    private FriendHandlers() {
    }

    static void register(ChatServer server) {
        server.store.friendDataChanged = u -> pushTo(server, u, new Wire.Out(8, 21, 7).i64(u.friendDataST));
        server.on("10.0", FriendHandlers::record);
        server.on("9.5.7", FriendHandlers::search);
        server.on("9.5.8", FriendHandlers::request);
        server.on("9.5.10", FriendHandlers::requestTyped);
        server.on("9.5.6", FriendHandlers::add);
        server.on("9.6", FriendHandlers::remove);
        server.on("9.7", FriendHandlers::block);
        server.on("9.8", FriendHandlers::unblock);
        server.on("9.9", r -> hide(r, true));
        server.on("9.10", r -> hide(r, false));
        server.on("9.11", FriendHandlers::favorite);
        server.on("9.12", FriendHandlers::alias);
        server.store.categoryChanged = u -> pushTo(server, u, new Wire.Out(8, 21, 8).i64(u.categoryST));
        server.on("10.1", FriendHandlers::categoryRecord);
        server.on("9.21", FriendHandlers::createCategory);
        server.on("9.22", FriendHandlers::deleteCategory);
        server.on("9.23", FriendHandlers::editCategory);
    }

    /**
     * 10,1 i category id, l sync time (CategorySyncMission) -> [10,1, 1, i id, l changed, b 2,
     * s name] when it changed since; [10,1, 0, i id, l sync time, b 0] when not (or deleted or
     * unknown: no field changed, the mission keeps the time).
     */
    static void categoryRecord(Request r) {
        Store.User u = AccountHandlers.user(r);
        int cid = r.in.i32();
        long since = r.in.i64();
        Store.Category c = u == null ? null : u.categories.get(cid);
        if (c == null || c.deleted || c.changed <= since) {
            r.reply(new Wire.Out(10, 1, 0).i32(cid).i64(since).u8(0));
            return;
        }
        r.reply(new Wire.Out(10, 1, 1).i32(cid).i64(c.changed).u8(2).str(c.name));
    }

    /** Puts the friends of the keys in the category (0 takes them out), stamping each relation. */
    static void assign(Request r, Store.User u, int n, int classId) {
        for (Store.Relation rel : relations(r, u, n)) {
            if (rel.type == Store.FRIEND) {
                rel.classId = classId;
                r.server.store.changed(rel);
            }
        }
    }

    /** A category name is refused when empty (code 1) or already taken by another category of the account (code 2); 0 = fine. */
    static int nameProblem(Store.User u, String name, int except) {
        if (name.trim().isEmpty()) {
            return 1;
        }
        for (Store.Category c : u.categories.values()) {
            if (!c.deleted && c.id != except && c.name.equals(name.trim())) {
                return 2;
            }
        }
        return 0;
    }

    /** 9,21 s name, h n, s moloKey* (CategoryManager.createCategory) -> [9,21, 1, i id, s name]; [9,21, 0, b code]. */
    static void createCategory(Request r) {
        Store.User u = AccountHandlers.user(r);
        String name = r.in.str();
        int problem = u == null ? 1 : nameProblem(u, name, 0);
        if (problem != 0) {
            r.reply(new Wire.Out(9, 21, 0).u8(problem));
            return;
        }
        Store.Category c = r.server.store.createCategory(u, name.trim());
        assign(r, u, r.in.u16(), c.id);
        r.reply(new Wire.Out(9, 21, 1).i32(c.id).str(c.name));
    }

    /** 9,22 i id (CategoryManager.deleteCategory) -> [9,22, 1]; its friends go back to no category. [9,22, 0, 1] for an unknown id. */
    static void deleteCategory(Request r) {
        Store.User u = AccountHandlers.user(r);
        int cid = r.in.i32();
        Store.Category c = u == null ? null : u.categories.get(cid);
        if (c == null || c.deleted) {
            r.reply(new Wire.Out(9, 22, 0).u8(1));
            return;
        }
        for (Store.Relation rel : u.relations.values()) {
            if (rel.classId == cid) {
                rel.classId = 0;
                r.server.store.changed(rel);
            }
        }
        c.deleted = true;
        r.server.store.changed(u, c);
        r.reply(new Wire.Out(9, 22, 1));
    }

    /**
     * 9,23 i id, s name, h added, h removed, s moloKey* added, s moloKey* removed
     * (CategoryManager.editCategory) -> [9,23, 1, i id, s name]; [9,23, 0, b code] as 9,21.
     */
    static void editCategory(Request r) {
        Store.User u = AccountHandlers.user(r);
        int cid = r.in.i32();
        String name = r.in.str();
        Store.Category c = u == null ? null : u.categories.get(cid);
        int problem = c == null || c.deleted ? 1 : nameProblem(u, name, cid);
        if (problem != 0) {
            r.reply(new Wire.Out(9, 23, 0).u8(problem));
            return;
        }
        int added = r.in.u16();
        int removed = r.in.u16();
        assign(r, u, added, cid);
        assign(r, u, removed, 0);
        c.name = name.trim();
        r.server.store.changed(u, c);
        r.reply(new Wire.Out(9, 23, 1).i32(cid).str(c.name));
    }

    /** How a request came (10,0's add-by byte): by the user ID search (9,5,8) or another way (9,5,10's type). */
    static final int ADD_BY_ID = 3;

    /** The account with that public ID (any case) or moloKey, or null. */
    static Store.User lookup(Store store, String id) {
        for (Store.User u : store.usersByMoloid.values()) {
            if (id.equalsIgnoreCase(u.publicID) || id.equals(u.moloKey)) {
                return u;
            }
        }
        return null;
    }

    /**
     * After a phone book upload (8,81): the registered accounts among the contacts become friends
     * of the uploader, both ways, unless one side blocked the other or they are friends already.
     */
    static void befriendContacts(Store store, Store.User u) {
        for (String phone : u.contacts.keySet()) {
            Store.User other = store.usersByPhone.get(phone);
            if (other == null || other == u || !other.isRegistered()) {
                continue;
            }
            Store.Relation mine = u.relations.get(other.moloid);
            Store.Relation theirs = other.relations.get(u.moloid);
            if (mine != null && (mine.type == Store.FRIEND || mine.type == Store.BLOCKED)
                    || theirs != null && theirs.type == Store.BLOCKED) {
                continue;
            }
            store.makeFriends(u, other);
        }
    }

    /**
     * 9,5,7 s id (FriendManager.removeFriend, the user search of AddFriendByUserIdActivity) ->
     * [9,5,7, 1, l moloid, i service id, s moloKey, s name, s id searched, b relation (1 friend,
     * 2 none, 3 invited, 4 blocked by the searcher)]; [9,5,7, 0, 2] when no account has that ID,
     * [9,5,7, 0, 1] when not logged in.
     */
    static void search(Request r) {
        Store.User u = AccountHandlers.user(r);
        String id = r.in.str().trim();
        Store.User found = u == null ? null : lookup(r.server.store, id);
        if (found == null) {
            r.reply(new Wire.Out(9, 5, 7, 0).u8(u == null ? 1 : 2));
            return;
        }
        Store.Relation rel = u.relations.get(found.moloid);
        int type = rel == null || rel.type == Store.DELETED ? 2 : rel.type == Store.FRIEND ? 1 : rel.type == Store.INVITED ? 3 : 4;
        r.reply(new Wire.Out(9, 5, 7, 1).i64(found.moloid).i32(0).str(found.moloKey).str(found.name).str(id).u8(type));
    }

    /**
     * 9,5,8 s id, s self-introduction (FriendRequester.sendBlockRequest: the request of
     * AddFriendBySelfIntroductionActivity after a user ID search) -> [9,5,8, 1]; [9,5,8, 0] when
     * no account has the ID, it is the sender's own, or the two are friends.
     */
    static void request(Request r) {
        Store.User u = AccountHandlers.user(r);
        String id = r.in.str().trim();
        String intro = r.in.str();
        Store.User to = u == null ? null : lookup(r.server.store, id);
        boolean ok = to != null && to != u && r.server.store.sendRequest(u, to, intro, ADD_BY_ID);
        r.server.log("friend request " + u + " -> " + id + ": " + (ok ? "sent" : "refused"));
        r.reply(new Wire.Out(9, 5, 8, ok ? 1 : 0));
    }

    /** 9,5,10 b type, s id, s self-introduction (FriendRequester.sendFriendRequest) -> as 9,5,8, with [9,5,10, 1, b type, s id]. */
    static void requestTyped(Request r) {
        Store.User u = AccountHandlers.user(r);
        int type = r.in.u8();
        String id = r.in.str().trim();
        String intro = r.in.str();
        Store.User to = u == null ? null : lookup(r.server.store, id);
        boolean ok = to != null && to != u && r.server.store.sendRequest(u, to, intro, type);
        r.reply(ok ? new Wire.Out(9, 5, 10, 1).u8(type).str(id) : new Wire.Out(9, 5, 10, 0).u8(type));
    }

    /**
     * 9,5,6 s moloKey (FriendRequester.addFriend: accepting a request in the inbox) -> [9,5,6, 1,
     * s moloKey]: both become friends when the other asked first; otherwise the user's side is a
     * friend and the other gets the request. [9,5,6, 0] for an unknown key or one that blocked the
     * user.
     */
    static void add(Request r) {
        Store.User u = AccountHandlers.user(r);
        String key = r.in.str();
        Store store = r.server.store;
        Store.User other = u == null ? null : lookup(store, key);
        Store.Relation theirs = other == null ? null : other.relations.get(u.moloid);
        if (other == null || other == u || theirs != null && theirs.type == Store.BLOCKED) {
            r.reply(new Wire.Out(9, 5, 6, 0));
            return;
        }
        Store.Relation mine = u.relations.get(other.moloid);
        if (mine != null && mine.type == Store.INVITED || theirs != null && theirs.type == Store.FRIEND) {
            store.makeFriends(u, other);
        } else {
            store.setRelation(u, other, Store.FRIEND);
            store.sendRequest(u, other, "", ADD_BY_ID);
        }
        r.reply(new Wire.Out(9, 5, 6, 1).str(other.moloKey));
    }

    /**
     * 9,12 s moloKey, s name (FriendManager.renameFriend: the name the user gives a friend) ->
     * [9,12, 1, s moloKey, s name]: the relation's alias (10,0 bit 2), stamped; [9,12, 0] when the
     * key is no friend of the user.
     */
    static void alias(Request r) {
        Store.User u = AccountHandlers.user(r);
        Store.User other = u == null ? null : lookup(r.server.store, r.in.str());
        String name = r.in.str().trim();
        Store.Relation rel = other == null ? null : u.relations.get(other.moloid);
        if (rel == null || rel.type != Store.FRIEND) {
            r.reply(new Wire.Out(9, 12, 0));
            return;
        }
        rel.alias = name;
        r.server.store.changed(rel);
        r.reply(new Wire.Out(9, 12, 1).str(other.moloKey).str(rel.alias));
    }

    /** 9,6 i player id (EditMemberActivity's delete) -> [9,6, 1, i player id]: the user's side becomes deleted; [9,6, 0]. */
    static void remove(Request r) {
        Store.User u = AccountHandlers.user(r);
        int playerId = r.in.i32();
        Store.Relation rel = u == null ? null : Store.relationByPlayer(u, playerId);
        if (rel == null || rel.type != Store.FRIEND) {
            r.reply(new Wire.Out(9, 6, 0));
            return;
        }
        rel.favorite = false;
        rel.hidden = false;
        rel.classId = 0;
        rel.alias = "";
        r.server.store.setRelation(u, rel.other, Store.DELETED);
        r.reply(new Wire.Out(9, 6, 1).i32(playerId));
    }

    /** The user's relations with the accounts of the keys; unknown keys are left out. */
    static java.util.List<Store.Relation> relations(Request r, Store.User u, int n) {
        java.util.List<Store.Relation> list = new java.util.ArrayList<>();
        for (int i = 0; i < n && r.in.remaining() > 0; i++) {
            Store.User other = lookup(r.server.store, r.in.str());
            if (other != null && u != null && other != u) {
                list.add(r.server.store.relation(u, other));
            }
        }
        return list;
    }

    /** 9,7 i n, s moloKey* (FriendList.sendBlockAdd; the inbox's decline too) -> [9,7, 1] after each becomes blocked; [9,7, 0]. */
    static void block(Request r) {
        Store.User u = AccountHandlers.user(r);
        java.util.List<Store.Relation> list = relations(r, u, r.in.i32());
        for (Store.Relation rel : list) {
            r.server.store.setRelation(u, rel.other, Store.BLOCKED);
        }
        r.reply(new Wire.Out(9, 7, list.isEmpty() ? 0 : 1));
    }

    /**
     * 9,8 i n, s moloKey* (FriendList.sendBlockRemove) -> [9,8, 1, i n, (s moloKey, b relation)*]:
     * a blocked friend is a friend again, a blocked stranger is deleted.
     */
    static void unblock(Request r) {
        Store.User u = AccountHandlers.user(r);
        java.util.List<Store.Relation> list = relations(r, u, r.in.i32());
        Wire.Out out = new Wire.Out(9, 8, 1).i32(list.size());
        for (Store.Relation rel : list) {
            Store.Relation theirs = rel.other.relations.get(u.moloid);
            int type = theirs != null && theirs.type == Store.FRIEND ? Store.FRIEND : Store.DELETED;
            r.server.store.setRelation(u, rel.other, type);
            out.str(rel.other.moloKey).u8(type);
        }
        r.reply(out);
    }

    /** 9,9 i n, s moloKey* hides / 9,10 s moloKey* (to the end) shows friends again (HiddenFriendManager) -> [9,9|10, 1]; [9,9|10, 0]. */
    static void hide(Request r, boolean hidden) {
        Store.User u = AccountHandlers.user(r);
        java.util.List<Store.Relation> list = relations(r, u, hidden ? r.in.i32() : Integer.MAX_VALUE);
        for (Store.Relation rel : list) {
            rel.hidden = hidden;
            r.server.store.changed(rel);
        }
        r.reply(new Wire.Out(9, hidden ? 9 : 10, list.isEmpty() ? 0 : 1));
    }

    /** 9,11 s moloKey, b on (molo.favorite.FriendManager.setFriendNotify) -> [9,11, 1, s moloKey, b on]; [9,11, 0]. */
    static void favorite(Request r) {
        Store.User u = AccountHandlers.user(r);
        java.util.List<Store.Relation> list = relations(r, u, 1);
        int on = r.in.remaining() > 0 ? r.in.u8() : 0;
        if (list.isEmpty() || list.get(0).type != Store.FRIEND) {
            r.reply(new Wire.Out(9, 11, 0));
            return;
        }
        list.get(0).favorite = on != 0;
        r.server.store.changed(list.get(0));
        r.reply(new Wire.Out(9, 11, 1).str(list.get(0).other.moloKey).u8(on));
    }

    /** Sends the push to every session the account is logged in on. */
    static void pushTo(ChatServer server, Store.User u, Wire.Out payload) {
        try {
            for (Session s : server.sessions()) {
                if (s.attributes.get(AccountHandlers.USER) == u) {
                    server.push(s, payload.toBytes());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 10,0 i player id, l sync time (FriendSyncMission) -> [10,0, 1, i player id, l changed,
     * b mask, ...] with every field of the player (bit 0 relation: b type, l moloid, s moloKey,
     * s room, l add time, s intro, b add by; 1 s name; 2 s alias; 3 s status; 4 l headCT (only when
     * the account has a photo); 5 i category; 6 b favourite; 7 h cc, p6 phone), then b 1, b notify
     * mode (bit 0: the room's notifications, 11,1); [10,0, 0] when the player is unknown or has not changed since.
     */
    static void record(Request r) {
        Store.User u = AccountHandlers.user(r);
        int playerId = r.in.i32();
        long since = r.in.i64();
        Store.Relation rel = u == null ? null : Store.relationByPlayer(u, playerId);
        if (rel == null || rel.changed <= since) {
            r.reply(new Wire.Out(10, 0, 0));
            return;
        }
        Store.User o = rel.other;
        int mask = 0xEF | (o.headCT != 0 ? 0x10 : 0);
        Wire.Out out = new Wire.Out(10, 0, 1).i32(playerId).i64(rel.changed).u8(mask)
                .u8(rel.type).i64(o.moloid).str(o.moloKey).str(rel.room).i64(rel.addTime).str(rel.intro).u8(rel.addBy)
                .str(o.name).str(rel.alias).str(o.status);
        if (o.headCT != 0) {
            out.i64(o.headCT);
        }
        // The app marks a hidden friend with category 1000 (AddHiddenCallback).
        r.reply(out.i32(rel.hidden ? 1000 : rel.classId).u8(rel.favorite ? 1 : 0).u16(o.countryCode).i48(o.phone)
                .u8(1).u8(ChatHandlers.notifyMode(r.server.store, u, rel.room)));
    }
}
