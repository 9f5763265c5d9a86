/*
 * Part of the chat server stand-in (see ChatServer): the sync requests the app fires after login.
 */
package molo.chatserver;

import java.util.List;

/**
 * The sync requests of protocol.md §2.3, as molo.sync.SyncManager and the sync missions
 * (friendsync, chatsync, task/category, group/mission, contactsync) send them, answered from the
 * logged-in account's data in the layout those missions read. The stamps are the account's
 * change times (FILETIME); pages list what changed after the time the app sends, so an app that
 * is up to date gets an empty page and its mission ends. A session that is not logged in gets
 * the mission's failure shape, or an empty page where the mission has none.
 */
final class SyncHandlers {

    /** Notice types: friend data changed (9,42), category changed (9,43), room message / read (8,42). */
    static final int FRIEND_CHANGED = 0xC9;
    static final int CATEGORY_CHANGED = 0xCA;
    static final int ROOM_MESSAGE = 100;
    static final int ROOM_READ = 101;

    private SyncHandlers() {
    }

    static void register(ChatServer server) {
        server.on("8.20", SyncHandlers::fullSync);
        server.on("8.22", SyncHandlers::stampSync);
        server.on("8.42", SyncHandlers::roomNotices);
        server.on("9.42", SyncHandlers::friendNotices);
        server.on("9.43", SyncHandlers::categoryNotices);
        server.on("10.1", SyncHandlers::categoryRecord);
        server.on("12.20", SyncHandlers::groups);
        server.on("9.44", SyncHandlers::strangers);
        server.on("8.81", SyncHandlers::contacts);
    }

    /**
     * 8,20 (SyncManager.requestGroupSync) -> [8,20, l groupST, l nameST, l statusST,
     * l publicIdST, l settingST, l strangeNotifyST, l friendDataST, l categoryST, l 0, l 0,
     * l lastDataST, l lastMsgST, i last contact id acknowledged, l 0, l 0, l 0, h server flags].
     * The app then syncs whatever is newer than what it has (8,10, 9,42, 9,43, 12,20, 9,44) and
     * uploads its phone book from the contact id on (8,81).
     */
    static void fullSync(Request r) {
        Store.User u = AccountHandlers.user(r);
        if (u == null) {
            u = new Store.User(0, 0);
        }
        r.reply(new Wire.Out(8, 20)
                .i64(u.groupST).i64(u.nameCT).i64(u.statusCT).i64(u.publicIdCT).i64(u.settingCT)
                .i64(u.strangeNotifyST).i64(u.friendDataST).i64(u.categoryST)
                .i64(0).i64(0)
                .i64(u.lastDataST).i64(u.lastMsgST)
                .i32(u.lastContactId)
                .i64(0).i64(0).i64(0)
                .u16(0));
    }

    /**
     * 8,22 (SyncManager.requestStrangeSync) -> [8,22, l strangeNotifyST, l friendDataST,
     * l categoryST, l lastDataST, l lastMsgST, l 0, l 0, l 0, l groupST].
     */
    static void stampSync(Request r) {
        Store.User u = AccountHandlers.user(r);
        if (u == null) {
            u = new Store.User(0, 0);
        }
        r.reply(new Wire.Out(8, 22)
                .i64(u.strangeNotifyST).i64(u.friendDataST).i64(u.categoryST)
                .i64(u.lastDataST).i64(u.lastMsgST)
                .i64(0).i64(0).i64(0)
                .i64(u.groupST));
    }

    /**
     * 8,42 l since, b start, h limit (ChatroomNotifySyncMission) -> [8,42, 1, l lastMsgST,
     * h n, (l time, s room id, b 100 message / 101 read)*]; [8,42, 0, 1] when not logged in.
     */
    static void roomNotices(Request r) {
        Store.User u = AccountHandlers.user(r);
        long since = r.in.i64();
        r.in.u8();
        int limit = r.in.u16();
        if (u == null) {
            r.reply(new Wire.Out(8, 42, 0).u8(1));
            return;
        }
        List<Store.Notice> page = Store.page(u.roomNotices, since, limit);
        Wire.Out out = new Wire.Out(8, 42, 1).i64(u.lastMsgST).u16(page.size());
        for (Store.Notice n : page) {
            out.i64(n.time).str((String) n.id).u8(n.type);
        }
        r.reply(out);
    }

    /**
     * 9,42 l since, b start, h limit (FriendNotifySyncMission) -> [9,42, 1, l friendDataST, h n,
     * (i player id, b type (0xC9 = data changed), l time)*]; [9,42, 0, 1] when not logged in.
     */
    static void friendNotices(Request r) {
        Store.User u = AccountHandlers.user(r);
        long since = r.in.i64();
        r.in.u8();
        int limit = r.in.u16();
        if (u == null) {
            r.reply(new Wire.Out(9, 42, 0).u8(1));
            return;
        }
        List<Store.Notice> page = Store.page(u.friendNotices, since, limit);
        Wire.Out out = new Wire.Out(9, 42, 1).i64(u.friendDataST).u16(page.size());
        for (Store.Notice n : page) {
            out.i32((Integer) n.id).u8(n.type).i64(n.time);
        }
        r.reply(out);
    }

    /**
     * 9,43 l since, b start, h limit (CategoryNotifySyncMission) -> [9,43, 1, l categoryST, h n,
     * (i category id, b type (0xCA = changed, 0xFF = deleted), l time)*]; [9,43, 0, 1] when not
     * logged in.
     */
    static void categoryNotices(Request r) {
        Store.User u = AccountHandlers.user(r);
        long since = r.in.i64();
        r.in.u8();
        int limit = r.in.u16();
        if (u == null) {
            r.reply(new Wire.Out(9, 43, 0).u8(1));
            return;
        }
        List<Store.Notice> page = Store.page(u.categoryNotices, since, limit);
        Wire.Out out = new Wire.Out(9, 43, 1).i64(u.categoryST).u16(page.size());
        for (Store.Notice n : page) {
            out.i32((Integer) n.id).u8(n.type).i64(n.time);
        }
        r.reply(out);
    }

    /**
     * 10,1 i category id, l sync time (CategorySyncMission) -> [10,1, 0, i id, l sync time,
     * b 0 fields]: the account has no such category (none can be made yet: 9,21 is not served),
     * so no field changed; the mission stores the time and stops.
     */
    static void categoryRecord(Request r) {
        int cid = r.in.i32();
        long since = r.in.i64();
        r.reply(new Wire.Out(10, 1, 0).i32(cid).i64(since).u8(0));
    }

    /**
     * 12,20 l notify time, i count (GroupSyncMission) -> [12,20, i page length, l last modify,
     * b sections, ...]. The account is in no group (12,2 is not served yet), so the page is empty:
     * length 0 (last page), last modify = groupST (the mission stores it as its cursor), no
     * sections.
     */
    static void groups(Request r) {
        Store.User u = AccountHandlers.user(r);
        r.in.i64();
        r.in.i32();
        r.reply(new Wire.Out(12, 20).i32(0).i64(u == null ? 0 : u.groupST).u8(0));
    }

    /**
     * 9,44 l time, i count (GroupStrangeSyncMission) -> [9,44, l strangeNotifyST, i n, ...]: the
     * group members who are not friends; with no groups there are none (n = 0), and the mission
     * keeps strangeNotifyST as its cursor.
     */
    static void strangers(Request r) {
        Store.User u = AccountHandlers.user(r);
        r.in.i64();
        r.in.i32();
        r.reply(new Wire.Out(9, 44).i64(u == null ? 0 : u.strangeNotifyST).i32(0));
    }

    /**
     * 8,81 i last contact id, h inserts, h deletes, (h cc, p6 phone, s name)*, (h cc, p6 phone)*
     * (ContactSyncMission): a page of the phone book, applied to the account's copy. Reply
     * [8,81, i id acknowledged]: the page's last id, which the next 8,20 reports again so the app
     * uploads only what is newer.
     */
    static void contacts(Request r) {
        Store.User u = AccountHandlers.user(r);
        int lastId = r.in.i32();
        int inserts = r.in.u16();
        int deletes = r.in.u16();
        if (u == null) {
            r.reply(new Wire.Out(8, 81).i32(0));
            return;
        }
        for (int i = 0; i < inserts; i++) {
            int cc = r.in.u16();
            long phone = r.in.i48();
            u.contacts.put(Store.phoneKey(cc, phone), r.in.str());
        }
        for (int i = 0; i < deletes; i++) {
            int cc = r.in.u16();
            long phone = r.in.i48();
            u.contacts.remove(Store.phoneKey(cc, phone));
        }
        u.lastContactId = lastId;
        r.server.log(u + ": contacts +" + inserts + " -" + deletes + ", " + u.contacts.size() + " kept, acknowledged " + u.lastContactId);
        r.reply(new Wire.Out(8, 81).i32(u.lastContactId));
    }
}
