/*
 * Part of the chat server stand-in (see ChatServer): the account's own profile after login.
 */
package molo.chatserver;

import java.util.Map;

/**
 * Requests about the logged-in account itself (protocol.md §2.2), as SelfManager, the
 * userinfo/*Updater classes and AgreementManager send them, answered in the shape their callbacks
 * read: replies echo the 3 category bytes, then a result byte (1 = done, 0 = refused). A session
 * that is not logged in gets result 0.
 */
public final class ProfileHandlers {

    private ProfileHandlers() {
    }

    static void register(ChatServer server) {
        server.on("8.5.0", ProfileHandlers::gcmId);
        server.on("8.5.1", r -> updateText(r, 1));
        server.on("8.5.2", ProfileHandlers::password);
        server.on("8.5.3", r -> updateText(r, 3));
        server.on("8.5.4", ProfileHandlers::publicId);
        server.on("8.5.5", r -> updateText(r, 5));
        server.on("8.5.6", ProfileHandlers::headPhoto);
        server.on("8.5.7", ProfileHandlers::settings);
        server.on("8.5.8", ProfileHandlers::qrCode);
        server.on("8.5.9", r -> updateText(r, 9));
        server.on("8.10", ProfileHandlers::userInfoSync);
        server.on("14.1", ProfileHandlers::agreement);
        server.on("17.2", ProfileHandlers::stickerSlots);
    }

    /**
     * Stamps a change of the account's own data and tells its sessions with [8,21, 15, l lastDataST]
     * (SyncManager), so that each runs the 8,10 sync and keeps what the server keeps. A change that
     * the friend record (10,0) carries (name, status, introduction, head photo) also stamps each
     * friend's relation with the account, so that the friends' apps sync it.
     */
    static void changed(ChatServer server, Store.User user, long now, boolean friendsSee) {
        user.profileChanged(now);
        for (Store.User other : server.store.usersByMoloid.values()) {
            Store.Relation rel = other.relations.get(user.moloid);
            if (friendsSee && rel != null && rel.type == Store.FRIEND) {
                server.store.changed(rel);
            }
        }
        try {
            for (Session s : server.sessions()) {
                if (s.attributes.get(AccountHandlers.USER) == user) {
                    server.push(s, new Wire.Out(8, 21, 15).i64(user.lastDataST).toBytes());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 8,5,0 s gcmId (SelfManager.sendGcmId) -> [8,5,0, 1] (GcmIdResponseHandler). */
    static void gcmId(Request r) {
        Store.User user = AccountHandlers.user(r);
        String id = r.in.str();
        if (user == null) {
            r.reply(new Wire.Out(8, 5, 0).u8(0));
            return;
        }
        user.gcmId = id;
        r.reply(new Wire.Out(8, 5, 0).u8(1));
    }

    /**
     * 8,5,1 name / 8,5,3 email / 8,5,5 status / 8,5,9 intro, each s value (NameUpdater,
     * AccountUpdater, StatusUpdater, IntroUpdater) -> [8,5,x, 1, s stored value], or [8,5,x, 0]
     * for an empty name. The change is stamped, so the next 8,10 of another device carries it.
     * 8,5,1 answers the name prompt that login flag bit0 asks for.
     */
    static void updateText(Request r, int field) {
        Store.User user = AccountHandlers.user(r);
        String value = r.in.str().trim();
        if (user == null || (field == 1 && value.isEmpty())) {
            r.reply(new Wire.Out(8, 5, field).u8(0));
            return;
        }
        update(r.server, user, field, value);
        r.reply(new Wire.Out(8, 5, field).u8(1).str(value));
    }

    /** The account's field 8,5,x takes the value, as its own app's request sets it (a test acts so for another account). */
    public static void update(ChatServer server, Store.User user, int field, String value) {
        long now = server.store.now();
        switch (field) {
            case 1:
                user.name = value;
                user.nameCT = now;
                break;
            case 3:
                user.email = value;
                user.emailCT = now;
                break;
            case 5:
                user.status = value;
                user.statusCT = now;
                break;
            default:
                user.intro = value;
                user.introCT = now;
                break;
        }
        changed(server, user, now, field != 3);
        server.log(user + ": field 8,5," + field + " = " + value);
    }

    /**
     * 8,5,4 s id (PhoneUpdater, from SettingsProfileIDActivity: the public ID, set once) ->
     * [8,5,4, 1, s id], or [8,5,4, 0, b reason] (PhoneUpdateCallback): 1 = another account has it,
     * 2 = this account already has one, 99 = not a usable ID (4 to 20 letters, digits, '_' or '.').
     */
    static void publicId(Request r) {
        Store.User user = AccountHandlers.user(r);
        String id = r.in.str().trim();
        int reason = 0;
        if (user == null || !id.matches("[A-Za-z0-9_.]{4,20}")) {
            reason = 99;
        } else if (!user.publicID.isEmpty()) {
            reason = 2;
        } else {
            for (Store.User other : r.server.store.usersByMoloid.values()) {
                if (id.equalsIgnoreCase(other.publicID)) {
                    reason = 1;
                }
            }
        }
        if (reason != 0) {
            r.reply(new Wire.Out(8, 5, 4).u8(0).u8(reason));
            return;
        }
        user.publicID = id;
        user.publicIdCT = r.server.store.now();
        changed(r.server, user, user.publicIdCT, false);
        r.server.log(user + ": public ID " + id);
        r.reply(new Wire.Out(8, 5, 4).u8(1).str(id));
    }

    /**
     * 8,5,7 b settings, s ring tone, l pause (SettingsManager) -> [8,5,7, 1, b, s, l pause, l time
     * stamped] (SettingsResponseCallback); 8,5,7 b settings alone (ContractSyncScheduler) ->
     * [8,5,7, 1, b] (FriendSettingCallback); [8,5,7, 0] when no one is logged in.
     */
    static void settings(Request r) {
        Store.User user = AccountHandlers.user(r);
        if (user == null) {
            r.reply(new Wire.Out(8, 5, 7).u8(0));
            return;
        }
        long now = r.server.store.now();
        user.settingFriendOnly = r.in.u8();
        boolean full = r.in.remaining() > 0;
        if (full) {
            user.settingRing = r.in.str();
            user.settingPause = r.in.i64();
        }
        user.settingCT = now;
        changed(r.server, user, now, false);
        r.server.log(user + ": settings " + user.settingFriendOnly + " ring " + user.settingRing);
        Wire.Out reply = new Wire.Out(8, 5, 7).u8(1).u8(user.settingFriendOnly);
        if (full) {
            reply.str(user.settingRing).i64(user.settingPause).i64(now);
        }
        r.reply(reply);
    }

    /**
     * 8,5,2 B rsa(s password + localId4) (PasswordUpdater) -> [8,5,2, 1] when the block decrypts
     * for this session and the password is not empty, else [8,5,2, 0].
     */
    static void password(Request r) {
        Store.User user = AccountHandlers.user(r);
        String password = AccountHandlers.decryptPassword(r, r.in.bytes16());
        if (user == null || password == null || password.isEmpty()) {
            r.reply(new Wire.Out(8, 5, 2).u8(0));
            return;
        }
        user.password = password;
        user.passwordFailures = 0;
        r.server.log(user + ": password changed");
        r.reply(new Wire.Out(8, 5, 2).u8(1));
    }

    /**
     * 8,5,6 b type, l headCT (SelfManager.requestHeadUpdate: 1 = a new photo was uploaded, 2 =
     * remove it) -> [8,5,6, 1, l lastDataST, l head time] (HeadPhotoResponseHandler; 0 = none).
     */
    static void headPhoto(Request r) {
        Store.User user = AccountHandlers.user(r);
        int type = r.in.u8();
        r.in.i64(); // the app's head time
        if (user == null) {
            r.reply(new Wire.Out(8, 5, 6).u8(0));
            return;
        }
        head(r.server, user, type);
        r.reply(new Wire.Out(8, 5, 6).u8(1).i64(user.lastDataST).i64(user.headCT));
    }

    /** The account's head photo is set (type 1) or taken away (2), as 8,5,6 from its own app does. */
    public static void head(ChatServer server, Store.User user, int type) {
        long now = server.store.now();
        if (type == 1) {
            user.headCT = now;
        } else if (type == 2) {
            user.headCT = 0;
        }
        if (type == 1 || type == 2) {
            user.headChangedCT = now;
            changed(server, user, now, true);
        }
    }

    /**
     * 8,5,8 (SelfManager.refreshQrCode) -> [8,5,8, 1, s a new QR code, l its time] (QrCodeCallback);
     * the code has the 16 characters QRCodeCaptureActivity accepts, and the old one stops working.
     */
    static void qrCode(Request r) {
        Store.User user = AccountHandlers.user(r);
        if (user == null) {
            r.reply(new Wire.Out(8, 5, 8).u8(0));
            return;
        }
        user.qrCode = r.server.store.randomHex(8);
        user.qrCodeTime = r.server.store.now();
        r.reply(new Wire.Out(8, 5, 8).u8(1).str(user.qrCode).i64(user.qrCodeTime));
    }

    /**
     * 8,10 l lastDataCT (SelfManager.syncData) -> [8,10, 1, l lastDataST, b fields, ...] with the
     * profile fields changed after lastDataCT, in the bit order UserInfoSyncHandler reads them:
     * 0 name s, 1 status s, 2 head time l, 3 intro s + its time l, 4 push broadcast s,
     * 5 publicID s, 6 email s, 7 settings (b friends only, s ring, l pause).
     */
    static void userInfoSync(Request r) {
        Store.User u = AccountHandlers.user(r);
        long since = r.in.i64();
        if (u == null) {
            r.reply(new Wire.Out(8, 10, 0));
            return;
        }
        int flags = 0;
        Wire.Out fields = new Wire.Out();
        if (u.nameCT > since) {
            flags |= 1;
            fields.str(u.name);
        }
        if (u.statusCT > since) {
            flags |= 1 << 1;
            fields.str(u.status);
        }
        if (u.headChangedCT > since) {
            flags |= 1 << 2;
            fields.i64(u.headCT);
        }
        if (u.introCT > since) {
            flags |= 1 << 3;
            fields.str(u.intro).i64(u.introCT);
        }
        if (u.pushBroadcastCT > since) {
            flags |= 1 << 4;
            fields.str(u.pushBroadcast);
        }
        if (u.publicIdCT > since) {
            flags |= 1 << 5;
            fields.str(u.publicID);
        }
        if (u.emailCT > since) {
            flags |= 1 << 6;
            fields.str(u.email);
        }
        if (u.settingCT > since) {
            flags |= 1 << 7;
            fields.u8(u.settingFriendOnly).str(u.settingRing).i64(u.settingPause);
        }
        r.reply(new Wire.Out(8, 10, 1).i64(u.lastDataST).u8(flags).raw(fields.toBytes()));
    }

    /**
     * 14,1 h version (AgreementManager.submitAgreement: the terms version the user accepted) ->
     * [14,1, 0, 1] (AgreementSubmitCallback reads the result at offset 3).
     */
    static void agreement(Request r) {
        Store.User user = AccountHandlers.user(r);
        int version = r.in.u16();
        if (user == null) {
            r.reply(new Wire.Out(14, 1, 0).u8(0));
            return;
        }
        user.agreementVersion = Math.max(user.agreementVersion, version);
        r.reply(new Wire.Out(14, 1, 0).u8(1));
    }

    /** 17,2 (SelfManager.syncData) -> [17,2, b n, (b slot, l set key)*] (SyncPhotoPasteHandler). */
    static void stickerSlots(Request r) {
        Store.User user = AccountHandlers.user(r);
        Wire.Out out = new Wire.Out(17, 2);
        if (user == null) {
            r.reply(out.u8(0));
            return;
        }
        out.u8(user.stickerSlots.size());
        for (Map.Entry<Integer, Long> e : user.stickerSlots.entrySet()) {
            out.u8(e.getKey()).i64(e.getValue());
        }
        r.reply(out);
    }
}
