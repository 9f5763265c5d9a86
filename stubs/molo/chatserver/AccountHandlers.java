package molo.chatserver;

import java.util.Arrays;

/**
 * Requests of the registration and login job (protocol.md §2.1), as LoginController sends them
 * and PhoneCheckHandler, ResendCodeHandler, ReceivePinHandler, PinResponseHandler,
 * PasswordInputHandler and LoginController.handleLoginResponse read the replies:
 * <pre>
 *   new phone:      8,1,0 check -> SMS code -> 8,2,0 register -> 8,3,1 credentials
 *   existing phone: 8,1,0 check -> 8,1,1 password -> 8,1,6 + SMS code -> 8,2,1 verify -> 8,3,1
 *   then:           8,3,0 login with the credentials -> 8,3,2 logged in
 * </pre>
 * The session of a good 8,3,0 holds its account under {@link #USER}; the requests after login
 * (ProfileHandlers, SyncHandlers) answer for that account.
 */
final class AccountHandlers {

    /** Session attribute: the {@link Store.User} logged in on the session. */
    static final String USER = "user";
    /** The protocol version the app sends in 8,1,0 and 8,3,0, and the one this server reports. */
    static final int CLIENT_VERSION = 27;
    static final int SERVER_VERSION = 28;

    private AccountHandlers() {
    }

    static void register(ChatServer server) {
        server.on("8.1.0", AccountHandlers::phoneCheck);
        server.on("8.1.1", AccountHandlers::passwordLogin);
        server.on("8.1.4", AccountHandlers::resendCode);
        server.on("8.2.0", AccountHandlers::registerAccount);
        server.on("8.2.1", AccountHandlers::verifyPhone);
        server.on("8.3.0", AccountHandlers::login);
    }

    /** The account logged in on the request's session, or null. */
    static Store.User user(Request r) {
        return (Store.User) r.session.attributes.get(USER);
    }

    /**
     * 8,1,0 (LoginController.sendDeviceLogin): b 'R', i 65584, h country code, p6 phone, the
     * device serial as UTF-16LE without a length, i protocol version. Reply as PhoneCheckHandler
     * reads it: a known phone gets [8,1,1, flags (bit0 = password login allowed), 0]; a new one
     * gets an SMS code and [8,1,0, 0]; a country code outside 1..999 gets [8,1,0, 2]; a phone that
     * was sent too many codes gets [8,1,0, 3].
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
        } else if (cc < 1 || cc > 999 || phone <= 0) {
            r.reply(new Wire.Out(8, 1, 0).u8(2));
        } else if (store.sendSmsCode(r.server, cc, phone) == null) {
            r.reply(new Wire.Out(8, 1, 0).u8(3));
        } else {
            r.reply(new Wire.Out(8, 1, 0).u8(0));
        }
    }

    /**
     * 8,1,4 (LoginController.sendAccountCheck, the "resend code" button): b 'R', i 65584, h cc,
     * p6 phone. A new code goes out; ResendCodeHandler/InputPinActivity read [8,1,4, result]:
     * 2 = sent, 0 = resend limit reached (too many codes without a verification).
     */
    static void resendCode(Request r) {
        Wire.In in = r.in;
        in.u8();
        in.i32();
        int cc = in.u16();
        long phone = in.i48();
        String code = r.server.store.sendSmsCode(r.server, cc, phone);
        r.reply(new Wire.Out(8, 1, 4).u8(code != null ? 2 : 0));
    }

    /**
     * 8,2,0 (LoginController.sendRegister): h cc, p6 phone, s pin, s name,
     * B rsa(s password + localId4), serial (UTF-16LE to the end). The code must be the one sent
     * to the phone. On success the account is created and the reply is the credentials
     * [8,3,1, ...] ({@link #credentials}); on failure [8,2,0, code, i n] with the codes that
     * ReceivePinHandler and InputPinActivity know: 0 = wrong code (n = tries left), 7 = too many
     * wrong tries or the code expired (a new one must be asked for), 3 = no service for the
     * country code, 4 = the account could not be created (already registered, bad password block).
     * A failed request registers nothing.
     */
    static void registerAccount(Request r) throws Exception {
        Wire.In in = r.in;
        int cc = in.u16();
        long phone = in.i48();
        String pin = in.str();
        String name = in.str();
        byte[] block = in.bytes16();
        String serial = in.rawString(in.remaining());
        Store store = r.server.store;
        String who = Store.phoneKey(cc, phone);

        if (cc < 1 || cc > 999) {
            registerError(r, 3, 0);
            return;
        }
        if (store.findUser(cc, phone) != null) {
            r.server.log("register " + who + ": already registered");
            registerError(r, 4, 0);
            return;
        }
        String password = decryptPassword(r, block);
        if (password == null || password.isEmpty()) {
            registerError(r, 4, 0);
            return;
        }
        Store.PinCheck check = store.checkPin(cc, phone, pin);
        r.server.log("register " + who + ": code " + pin + " " + check);
        switch (check) {
            case OK:
                break;
            case WRONG:
            case NONE:
                registerError(r, 0, store.pinTriesLeft(cc, phone));
                return;
            default:
                registerError(r, 7, 0);
                return;
        }
        Store.User user = store.createUser(cc, phone, name.trim(), password);
        user.serial = serial;
        store.issueCredentials(user);
        r.server.log("registered " + user + " moloKey=" + user.moloKey + " publicID=" + user.publicID
                + (user.name.isEmpty() ? " (no name yet)" : " name=" + user.name));
        r.reply(credentials(r, user));
    }

    private static void registerError(Request r, int code, int n) {
        r.reply(new Wire.Out(8, 2, 0).u8(code).i32(n));
    }

    /**
     * 8,2,1 (LoginController.sendVerifyPhone): h cc, p6 phone, s pin; an existing account proves
     * the phone with the SMS code (sent after a good password, or by 8,1,4). Success gives the
     * account new credentials [8,3,1, ...]; otherwise [8,2,1, code, i n] as PinResponseHandler
     * reads it: 0 = wrong code (n = tries left), 7 = too many tries or expired, 4 = no such
     * account, 8 = no code was pending, so one has just been sent.
     */
    static void verifyPhone(Request r) {
        Wire.In in = r.in;
        int cc = in.u16();
        long phone = in.i48();
        String pin = in.str();
        Store store = r.server.store;
        Store.User user = store.findUser(cc, phone);
        if (user == null) {
            r.reply(new Wire.Out(8, 2, 1).u8(4).i32(0));
            return;
        }
        Store.PinCheck check = store.checkPin(cc, phone, pin);
        r.server.log("verify phone " + user + ": code " + pin + " " + check);
        switch (check) {
            case OK:
                store.issueCredentials(user);
                r.reply(credentials(r, user));
                return;
            case WRONG:
                r.reply(new Wire.Out(8, 2, 1).u8(0).i32(store.pinTriesLeft(cc, phone)));
                return;
            case NONE:
                if (store.sendSmsCode(r.server, cc, phone) != null) {
                    r.reply(new Wire.Out(8, 2, 1).u8(8).i32(0));
                } else {
                    r.reply(new Wire.Out(8, 2, 1).u8(7).i32(0));
                }
                return;
            default:
                r.reply(new Wire.Out(8, 2, 1).u8(7).i32(0));
        }
    }

    /**
     * 8,1,1 (LoginController.sendLoginByPhone): b 'R', i 65584, h cc, p6 phone,
     * B rsa(s password + localId4). The block is decrypted with {@link ServerKeys} and must end in
     * this session's local id. A good password gets [8,1,6] and an SMS code for the 8,2,1 that
     * follows; otherwise [8,1,5, code[, h n]] as PasswordInputHandler reads it: 0 = wrong
     * password (n = tries left), 1 = no such account, 2 = the account has no password, 4 = locked
     * after {@link Store#PASSWORD_TRIES} wrong passwords (a reset over forgetAPI.ashx unlocks it),
     * 5 = unreadable block.
     */
    static void passwordLogin(Request r) throws Exception {
        Wire.In in = r.in;
        in.u8();
        in.i32();
        int cc = in.u16();
        long phone = in.i48();
        byte[] block = in.bytes16();
        Store store = r.server.store;
        Store.User user = store.findUser(cc, phone);
        if (user == null) {
            r.reply(new Wire.Out(8, 1, 5).u8(1));
            return;
        }
        if (user.password == null) {
            r.reply(new Wire.Out(8, 1, 5).u8(2));
            return;
        }
        if (user.passwordFailures >= Store.PASSWORD_TRIES) {
            r.reply(new Wire.Out(8, 1, 5).u8(4));
            return;
        }
        String password = decryptPassword(r, block);
        if (password == null) {
            r.reply(new Wire.Out(8, 1, 5).u8(5));
            return;
        }
        if (!password.equals(user.password)) {
            user.passwordFailures++;
            r.server.log("password login " + user + ": wrong password (" + user.passwordFailures + ")");
            if (user.passwordFailures >= Store.PASSWORD_TRIES) {
                r.reply(new Wire.Out(8, 1, 5).u8(4));
            } else {
                r.reply(new Wire.Out(8, 1, 5).u8(0).u16(Store.PASSWORD_TRIES - user.passwordFailures));
            }
            return;
        }
        user.passwordFailures = 0;
        r.server.log("password login " + user + ": ok");
        store.sendSmsCode(r.server, cc, phone);
        r.reply(new Wire.Out(8, 1, 6));
    }

    /**
     * 8,3,0 (LoginController.sendLoginPacket): b 'R', i 65584, i version, B enc(APPID),
     * B enc(SIMID), b already logged in, s locale, s moloKey (the account the app held before; after
     * it was put out, another account's, whose data the app clears on [8,3,2]); enc() is keyed with
     * this session's local id. Credentials of no account (or of another session's key) get [8,3,0]; a version
     * below 27 gets [8,3,4]; a good login gets
     * [8,3,2, l moloid, l moloPoint, i serverVersion, l serverTime FILETIME, b flags (bit0 = the
     * account has no name yet, so the app asks for one), s moloKey, s publicID].
     */
    static void login(Request r) {
        Wire.In in = r.in;
        in.u8();
        in.i32();
        int version = in.i32();
        String appId = Wire.decodeKeyed(in.bytes16(), r.session.localIdBytes);
        String simId = Wire.decodeKeyed(in.bytes16(), r.session.localIdBytes);
        int loggedIn = in.u8();
        String locale = in.str();
        String moloKey = in.remaining() >= 2 ? in.str() : "";
        Store store = r.server.store;
        Store.User user = appId == null ? null : store.usersByAppId.get(appId);
        if (version < CLIENT_VERSION) {
            r.reply(new Wire.Out(8, 3, 4));
            return;
        }
        if (user == null || !user.simId.equals(simId)) {
            r.server.log("login refused: appId=" + appId + " simId=" + simId + " moloKey=" + moloKey);
            r.reply(new Wire.Out(8, 3, 0));
            return;
        }
        user.locale = locale;
        r.session.attributes.put(USER, user);
        r.server.log(r.session + ": logged in as " + user + " (locale " + locale + ", app logged in " + loggedIn + ")");
        r.reply(new Wire.Out(8, 3, 2)
                .i64(user.moloid)
                .i64(user.moloPoint)
                .i32(SERVER_VERSION)
                .i64(store.now())
                .u8(user.name.isEmpty() ? 1 : 0)
                .str(user.moloKey)
                .str(user.publicID));
    }

    /**
     * [8,3,1, i port, B enc(APPID), B enc(SIMID)]: the port is the channel the request came on,
     * so the app's switchServer keeps its channel and logs in with 8,3,0 straight away.
     */
    static Wire.Out credentials(Request r, Store.User user) {
        byte[] key = r.session.localIdBytes;
        return new Wire.Out(8, 3, 1)
                .i32(r.channel)
                .bytes16(Wire.encodeKeyed(user.appId, key, r.server.store.random))
                .bytes16(Wire.encodeKeyed(user.simId, key, r.server.store.random));
    }

    /**
     * Decrypts a password block of MoloUtils.rsaEncrypt: [s password][localId4]. Null when the
     * block does not decrypt or was made for another session.
     */
    static String decryptPassword(Request r, byte[] block) {
        try {
            Wire.In plain = new Wire.In(r.server.rsaDecrypt(block));
            String password = plain.str();
            byte[] key = plain.raw(4);
            if (!Arrays.equals(key, r.session.localIdBytes) || plain.remaining() != 0) {
                r.server.log("password block for local id " + Wire.hex(key) + ", not this session's");
                return null;
            }
            return password;
        } catch (Exception e) {
            r.server.log("password block unreadable: " + e);
            return null;
        }
    }
}
