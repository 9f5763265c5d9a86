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
     * the account has a photo); 5 i category; 6 b favourite; 7 h cc, p6 phone), then b 0 (no
     * notify setting); [10,0, 0] when the player is unknown or has not changed since.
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
        r.reply(out.i32(rel.classId).u8(rel.favorite ? 1 : 0).u16(o.countryCode).i48(o.phone).u8(0));
    }
}
