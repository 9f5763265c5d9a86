/*
 * Part of the chat server stand-in (see ChatServer): one-time passwords for partner apps and games.
 */
package molo.chatserver;

/**
 * The logged-in account's credentials for partner apps (protocol.md §2.7), as OtpController and
 * OutsideGameManager ask for them:
 * <pre>
 *   13, l 0, b mode  -> [13, 1, b mode, s account, s otp]: the account's partner id (its moloKey) and a fresh
 *                       one-time password; [13, 0] when the session is not logged in
 *   15,1             -> [15, 1, s token]: a fresh partner token; an empty token when not logged in
 * </pre>
 * The issued passwords and tokens are kept in the portal block of {@link Store} (partnerTokens), so a
 * partner's server could check them.
 */
final class PartnerHandlers {

    private PartnerHandlers() {
    }

    static void register(ChatServer server) {
        server.on("13", PartnerHandlers::otp);
        server.on("15.1", PartnerHandlers::token);
    }

    static void otp(Request r) {
        Store.User user = AccountHandlers.user(r);
        r.in.i64();
        int mode = r.in.u8();
        if (user == null) {
            r.reply(new Wire.Out(13).u8(0));
            return;
        }
        String otp = r.server.store.randomHex(8);
        r.server.store.partnerTokens.put(otp, user);
        r.server.log(user + ": one-time password for partner mode " + mode + ": " + otp);
        r.reply(new Wire.Out(13).u8(1).u8(mode).str(user.moloKey).str(otp));
    }

    static void token(Request r) {
        Store.User user = AccountHandlers.user(r);
        String token = user == null ? "" : r.server.store.randomHex(16);
        if (user != null) {
            r.server.store.partnerTokens.put(token, user);
            r.server.log(user + ": partner token " + token);
        }
        r.reply(new Wire.Out(15, 1).str(token));
    }
}
