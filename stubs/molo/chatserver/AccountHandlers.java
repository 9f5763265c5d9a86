package molo.chatserver;

/**
 * Requests of the registration and login job (protocol.md §2.1). For now the phone check that
 * starts it; the later login issue adds the rest here.
 */
final class AccountHandlers {

    private AccountHandlers() {
    }

    static void register(ChatServer server) {
        server.on("8.1.0", AccountHandlers::phoneCheck);
    }

    /**
     * 8,1,0 (LoginController.sendDeviceLogin): b 'R', i 65584, h country code, p6 phone, the
     * device serial as UTF-16LE without a length, i protocol version. Reply as PhoneCheckHandler
     * reads it: a known phone gets [8,1,1, flags (bit0 = password login allowed), 0]; a new one
     * gets an SMS code and [8,1,0, 0]; a country code outside 1..999 gets [8,1,0, 2].
     */
    static void phoneCheck(Request r) {
        Wire.In in = r.in;
        in.u8(); // client tag 'R'
        in.i32(); // 65584
        int cc = in.u16();
        long phone = in.i48();
        String serial = in.rawString(Math.max(0, in.remaining() - 4));
        int version = in.remaining() >= 4 ? in.i32() : 0;
        r.server.log("phone check " + Store.phoneKey(cc, phone) + " serial=" + serial + " version=" + version);

        Store store = r.server.store;
        Store.User user = store.findUser(cc, phone);
        if (user != null) {
            r.reply(new Wire.Out(8, 1, 1).u8(user.password != null ? 1 : 0).u8(0));
        } else if (cc < 1 || cc > 999) {
            r.reply(new Wire.Out(8, 1, 0).u8(2));
        } else {
            store.sendSmsCode(r.server, cc, phone);
            r.reply(new Wire.Out(8, 1, 0).u8(0));
        }
    }
}
