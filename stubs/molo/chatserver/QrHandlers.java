/*
 * Part of the chat server stand-in (see ChatServer): a user found by the QR code they showed.
 */
package molo.chatserver;

/** The QR lookup of AddFriendByQRCodeActivity and the friend request sent from it (protocol.md §2.4). */
final class QrHandlers {

    private QrHandlers() {
    }

    static void register(ChatServer server) {
        server.on("9.5.4", QrHandlers::lookup);
        server.on("9.5.5", QrHandlers::request);
    }

    /**
     * 9,5,5 s key, s self-introduction (FriendRequester.sendQrRequest: AddFriendBySelfIntroductionActivity
     * after a scan) -> [9,5,5, 1, s key] (QrCodeCallback) when the request reaches the account whose
     * current code it is (added by QR code: 1); [9,5,5, 0] for an unknown code, the sender's own, or
     * the two already friends.
     */
    static void request(Request r) {
        Store.User u = AccountHandlers.user(r);
        String key = r.in.str().trim();
        String intro = r.in.str();
        Store.User to = u == null ? null : withCode(r.server.store, key);
        if (to != null && to != u && r.server.store.sendRequest(u, to, intro, 1)) {
            r.reply(new Wire.Out(9, 5, 5, 1).str(key));
            return;
        }
        r.reply(new Wire.Out(9, 5, 5, 0));
    }

    /**
     * 9,5,4 s key (FriendManager.fetchUserByKey: the code of a scanned QR image) -> [9,5,4, 1,
     * l moloid, i service id, s moloKey, s name, s key] (FriendDetailCallback) for the account whose
     * current code (8,5,8) it is; [9,5,4, 0] when none has it or no one is logged in.
     */
    static void lookup(Request r) {
        Store.User u = AccountHandlers.user(r);
        String key = r.in.str().trim();
        Store.User found = u == null ? null : withCode(r.server.store, key);
        if (found != null) {
            r.reply(new Wire.Out(9, 5, 4).u8(1).i64(found.moloid).i32(0).str(found.moloKey).str(found.name).str(key));
            return;
        }
        r.reply(new Wire.Out(9, 5, 4).u8(0));
    }

    /** The account whose current code (8,5,8) the key is, or null. */
    private static Store.User withCode(Store store, String key) {
        for (Store.User user : store.usersByMoloid.values()) {
            if (key.equals(user.qrCode)) {
                return user;
            }
        }
        return null;
    }
}
