package molo.chatserver;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * The stand-in's in-memory state that outlives a connection: accounts and the SMS codes sent to
 * phones. Lost when the process ends. Touched only on the server's loop thread.
 */
public final class Store {

    /** One account, keyed by country code and phone number. */
    public static final class User {
        public final int countryCode;
        public final long phone;
        /** Password of the account; null until one is set (password login is then not offered). */
        public String password;

        public User(int countryCode, long phone) {
            this.countryCode = countryCode;
            this.phone = phone;
        }
    }

    final SecureRandom random = new SecureRandom();

    /** Accounts by {@link #phoneKey(int, long)}. */
    public final Map<String, User> usersByPhone = new HashMap<>();

    /** SMS verification codes last sent, by {@link #phoneKey(int, long)}. */
    public final Map<String, String> smsCodes = new HashMap<>();

    public static String phoneKey(int countryCode, long phone) {
        return "+" + countryCode + "-" + phone;
    }

    public User findUser(int countryCode, long phone) {
        return usersByPhone.get(phoneKey(countryCode, phone));
    }

    /**
     * "Sends" a new SMS code to the phone: the stand-in has no SMS gateway, so it keeps the code
     * and prints the text the app's SMS reader looks for.
     */
    public String sendSmsCode(ChatServer server, int countryCode, long phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phoneKey(countryCode, phone), code);
        server.log("SMS to " + phoneKey(countryCode, phone) + ": moLo App Verification number " + code);
        return code;
    }
}
