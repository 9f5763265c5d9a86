package molo.chatserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in's in-memory state that outlives a connection: accounts, the SMS codes sent to
 * phones and the password resets under way. Lost when the process ends. Touched only on the
 * server's loop thread, except {@link #lastPin(int, long)}, which tests may call from anywhere.
 */
public final class Store {

    /** How long an SMS code stays valid, and how many wrong tries it takes. */
    static final long PIN_VALID_MS = 10 * 60 * 1000L;
    static final int PIN_TRIES = 5;
    /** How many codes a phone may be sent before it has to verify one. */
    static final int PIN_SENDS = 5;
    /** Wrong passwords in a row that lock password login until the password is reset. */
    static final int PASSWORD_TRIES = 5;
    /** Windows FILETIME (100-ns ticks since 1601) of 1970-01-01 UTC; one millisecond is 10000 ticks. */
    static final long FILETIME_UNIX_EPOCH = 116444736000000000L;

    /** One account, keyed by country code and phone number. */
    public static final class User {
        public final int countryCode;
        public final long phone;
        /** Password of the account; null until one is set (password login is then not offered). */
        public String password;
        /** Wrong passwords since the last good one; {@link #PASSWORD_TRIES} locks the login. */
        public int passwordFailures;

        public long moloid;
        public String moloKey;
        public String publicID;
        public long moloPoint;
        /** The credentials of 8,3,1 that the app sends back (encoded) in every 8,3,0 login. */
        public String appId;
        public String simId;
        public String serial = "";
        public String locale = "";
        public String gcmId = "";
        public int agreementVersion;
        public String qrCode;
        public long qrCodeTime;

        // Profile fields, each with the FILETIME it last changed (8,10 sends what changed since).
        public String name = "";
        public long nameCT;
        public String status = "";
        public long statusCT;
        public long headCT;
        public long headChangedCT;
        public String intro = "";
        public long introCT;
        public String pushBroadcast = "";
        public long pushBroadcastCT;
        public long publicIdCT;
        public String email = "";
        public long emailCT;
        public int settingFriendOnly;
        public String settingRing = "";
        public long settingPause;
        public long settingCT;

        // Change stamps the full sync (8,20) and the stamp sync (8,22) report.
        public long lastDataST;
        public long groupST;
        public long strangeNotifyST;
        public long friendDataST;
        public long categoryST;
        public long lastMsgST;

        /**
         * Change notices the notify syncs page through, oldest first: friends (9,42: player id),
         * categories (9,43: category id) and chat rooms (8,42: room id). Empty until friends,
         * categories and messages exist.
         */
        public final List<Notice> friendNotices = new ArrayList<>();
        public final List<Notice> categoryNotices = new ArrayList<>();
        public final List<Notice> roomNotices = new ArrayList<>();
        /** Sticker sets in the account's slots (17,2): slot id to the set's key. */
        public final Map<Integer, Long> stickerSlots = new LinkedHashMap<>();
        /** Photo sticker keys reserved by 17,1 and not yet set by 17,11, by slot (StickerHandlers). */
        public final Map<Integer, Long> stickerKeys = new HashMap<>();

        /** Phone book uploaded with 8,81, by {@link #phoneKey(int, long)}, and the last id acknowledged. */
        public final Map<String, String> contacts = new LinkedHashMap<>();
        public int lastContactId;

        public User(int countryCode, long phone) {
            this.countryCode = countryCode;
            this.phone = phone;
        }

        public boolean isRegistered() {
            return moloid != 0;
        }

        /** The latest profile change: what lastDataST stands for. */
        void profileChanged(long now) {
            lastDataST = Math.max(lastDataST, now);
        }

        @Override
        public String toString() {
            return "user " + moloid + " " + phoneKey(countryCode, phone);
        }

        // ---------------------------------------------------------------- friends

        /** This account's relations (friend, invited, blocked, deleted) by the other account's moloid. */
        public final Map<Long, Relation> relations = new LinkedHashMap<>();
        /** This account's friend categories by id. */
        public final Map<Integer, Category> categories = new LinkedHashMap<>();
    }

    /** One change notice: what changed (a player, category or room id), how, and when (FILETIME). */
    public static final class Notice {
        public final Object id;
        public final int type;
        public final long time;

        public Notice(Object id, int type, long time) {
            this.id = id;
            this.type = type;
            this.time = time;
        }
    }

    /** A page of notices newer than since, oldest first, at most limit long. */
    static List<Notice> page(List<Notice> notices, long since, int limit) {
        List<Notice> page = new ArrayList<>();
        for (Notice n : notices) {
            if (n.time > since && page.size() < limit) {
                page.add(n);
            }
        }
        return page;
    }

    /** An SMS code sent to a phone. */
    public static final class Pin {
        public final String code;
        final long issuedAt = System.currentTimeMillis();
        int wrongTries;

        Pin(String code) {
            this.code = code;
        }
    }

    /** The outcome of checking an SMS code. */
    enum PinCheck {
        OK, WRONG, NONE, EXPIRED, LIMIT
    }

    /** A forgotten-password reset (forgetAPI.ashx): the new password waits for its SMS code. */
    public static final class Reset {
        public final String key;
        public final User user;
        public final String newPassword;
        public Pin pin;
        int sends;

        Reset(String key, User user, String newPassword) {
            this.key = key;
            this.user = user;
            this.newPassword = newPassword;
        }
    }

    final SecureRandom random = new SecureRandom();

    /** Registered accounts by {@link #phoneKey(int, long)}, by moloid and by their 8,3,1 APPID. */
    public final Map<String, User> usersByPhone = new HashMap<>();
    public final Map<Long, User> usersByMoloid = new HashMap<>();
    public final Map<String, User> usersByAppId = new HashMap<>();

    /** SMS codes of the chat protocol (registration, phone verification) by {@link #phoneKey(int, long)}. */
    public final Map<String, Pin> pins = new HashMap<>();
    /** Codes sent to a phone since it last verified one, by {@link #phoneKey(int, long)}. */
    final Map<String, Integer> pinSends = new HashMap<>();
    /** Password resets by their key, and the latest one of each phone. */
    public final Map<String, Reset> resets = new HashMap<>();
    final Map<String, Reset> resetsByPhone = new HashMap<>();

    /** The last code printed for each phone, whatever the flow, for tests (any thread). */
    private final Map<String, String> lastPins = new ConcurrentHashMap<>();

    private long nextMoloid = 100001;
    private long lastFileTime;

    public static String phoneKey(int countryCode, long phone) {
        return "+" + countryCode + "-" + phone;
    }

    /** A registered account, or null. */
    public User findUser(int countryCode, long phone) {
        User u = usersByPhone.get(phoneKey(countryCode, phone));
        return u != null && u.isRegistered() ? u : null;
    }

    /**
     * Creates an account as 8,2,0 does: a new moloid and moloKey (the public ID is the user's to set, 8,5,4), the profile stamped
     * now. Tests may call it (on the loop thread, see {@link ChatServer#call}) to seed accounts.
     */
    public User createUser(int countryCode, long phone, String name, String password) {
        String key = phoneKey(countryCode, phone);
        if (findUser(countryCode, phone) != null) {
            throw new IllegalStateException(key + " is already registered");
        }
        User u = new User(countryCode, phone);
        u.moloid = nextMoloid++;
        u.moloKey = randomHex(16);
        u.publicID = "";
        u.password = password;
        long now = now();
        u.name = name == null ? "" : name;
        u.nameCT = now;
        u.publicIdCT = now;
        u.settingCT = now;
        u.profileChanged(now);
        // A new account has nothing yet; its first sync still runs once to learn that.
        u.groupST = now;
        u.strangeNotifyST = now;
        u.friendDataST = now;
        u.categoryST = now;
        u.lastMsgST = now;
        usersByPhone.put(key, u);
        usersByMoloid.put(u.moloid, u);
        return u;
    }

    /** Gives the account new 8,3,1 credentials; the old ones stop working. */
    void issueCredentials(User u) {
        if (u.appId != null) {
            usersByAppId.remove(u.appId);
        }
        u.appId = randomHex(16);
        u.simId = randomHex(8);
        usersByAppId.put(u.appId, u);
    }

    /** The current time as a FILETIME, strictly increasing so that every change gets its own stamp. */
    long now() {
        long t = System.currentTimeMillis() * 10000L + FILETIME_UNIX_EPOCH;
        lastFileTime = Math.max(t, lastFileTime + 1);
        return lastFileTime;
    }

    /**
     * "Sends" a new SMS code to the phone: the stand-in has no SMS gateway, so it prints the code
     * and the text the app's SMS reader looks for, and keeps it for {@link #checkPin}. Returns
     * null when the phone has been sent {@link #PIN_SENDS} codes without verifying one.
     */
    public String sendSmsCode(ChatServer server, int countryCode, long phone) {
        String key = phoneKey(countryCode, phone);
        int sends = pinSends.containsKey(key) ? pinSends.get(key) : 0;
        if (sends >= PIN_SENDS) {
            server.log("SMS to " + key + " refused: " + sends + " codes sent without a verification");
            return null;
        }
        pinSends.put(key, sends + 1);
        String code = newPinCode(countryCode, phone);
        pins.put(key, new Pin(code));
        server.log("SMS to " + key + ": moLo App Verification number " + code);
        return code;
    }

    /** Checks a code sent by {@link #sendSmsCode}; a good one is used up. */
    PinCheck checkPin(int countryCode, long phone, String code) {
        String key = phoneKey(countryCode, phone);
        Pin pin = pins.get(key);
        PinCheck result = check(pin, code);
        if (result == PinCheck.OK) {
            pins.remove(key);
            pinSends.remove(key);
        } else if (result == PinCheck.LIMIT || result == PinCheck.EXPIRED) {
            pins.remove(key);
        }
        return result;
    }

    static PinCheck check(Pin pin, String code) {
        if (pin == null) {
            return PinCheck.NONE;
        }
        if (System.currentTimeMillis() - pin.issuedAt > PIN_VALID_MS) {
            return PinCheck.EXPIRED;
        }
        if (pin.wrongTries >= PIN_TRIES) {
            return PinCheck.LIMIT;
        }
        if (pin.code.equals(code == null ? "" : code.trim())) {
            return PinCheck.OK;
        }
        pin.wrongTries++;
        return pin.wrongTries >= PIN_TRIES ? PinCheck.LIMIT : PinCheck.WRONG;
    }

    /** Tries left on the phone's current code (0 when there is none). */
    int pinTriesLeft(int countryCode, long phone) {
        Pin pin = pins.get(phoneKey(countryCode, phone));
        return pin == null ? 0 : Math.max(0, PIN_TRIES - pin.wrongTries);
    }

    /** A fresh 6-digit code, printed as "PIN for +&lt;cc&gt;&lt;phone&gt;: &lt;code&gt;" and kept for {@link #lastPin}. */
    String newPinCode(int countryCode, long phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        lastPins.put(phoneKey(countryCode, phone), code);
        System.out.println("PIN for +" + countryCode + phone + ": " + code);
        return code;
    }

    /** The last SMS code issued to the phone by any flow (chat or forgetAPI.ashx), or null. Any thread. */
    public String lastPin(int countryCode, long phone) {
        return lastPins.get(phoneKey(countryCode, phone));
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(Character.forDigit((x >> 4) & 0xF, 16)).append(Character.forDigit(x & 0xF, 16));
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- portal: news, games, downloads
    // Served over HTTP by PortalHttp; touched on the loop thread like the rest.

    /** A news item of appNews; ids grow with each item added, and the newest comes first. */
    public static final class News {
        public final long id;
        public final String title;
        public final String content;
        public final String publishDate;

        News(long id, String title, String content, String publishDate) {
            this.id = id;
            this.title = title;
            this.content = content;
            this.publishDate = publishDate;
        }
    }

    /** A partner game of appGameList; its APK is served by Download/app_apk?name=apk. */
    public static final class Game {
        public final int id;
        public final String name;
        public final String packageName;
        public final String activity;

        Game(int id, String name, String packageName, String activity) {
            this.id = id;
            this.name = name;
            this.packageName = packageName;
            this.activity = activity;
        }
    }

    /** What webProtocolVer.txt answers; above the app's own (65573) it asks for a forced update. */
    public volatile int webProtocolVersion = 65573;
    public final List<News> news = new ArrayList<>();
    public final List<Game> games = new ArrayList<>();
    /** The APK files the download service holds, by name; a name that is missing answers 404. */
    public final Map<String, byte[]> apks = new ConcurrentHashMap<>();
    /** Download/app_apk sends an APK in 4 KiB pieces this many milliseconds apart (a slow network); 0 sends it at once. */
    public volatile int apkPieceDelayMillis;

    /** The one-time passwords and tokens issued to partner apps (PartnerHandlers), with their account. */
    public final Map<String, User> partnerTokens = new HashMap<>();

    public News addNews(String title, String content) {
        News item = new News(news.size() + 1, title, content,
                new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm").format(new java.util.Date()));
        news.add(0, item);
        return item;
    }

    public Game addGame(String name, String packageName, String activity) {
        Game game = new Game(games.size() + 1, name, packageName, activity);
        games.add(game);
        return game;
    }

    // -------------------------------------------------------------------- friends

    /** Relation types as 10,0 carries them (FriendSyncMission). */
    public static final int FRIEND = 1, INVITED = 2, BLOCKED = 3, DELETED = 4;

    /**
     * What one account holds about another: the app's "player" (its own id in this account's list,
     * the 9,42 notices and the 10,0 request name it), the relation and the per-friend settings.
     */
    public static final class Relation {
        public final User owner;
        public final User other;
        public final int playerId;
        /** The 1:1 chat room both accounts share ({@link #roomId}). */
        public final String room;
        public int type = DELETED;
        /** FILETIME the relation last became what it is; the app counts a newer one as a new add. */
        public long addTime;
        public String intro = "";
        public int addBy;
        public String alias = "";
        public boolean favorite;
        public boolean hidden;
        public int classId;
        /** FILETIME of the last change, the 10,0 sync time. */
        public long changed;

        Relation(User owner, User other, int playerId) {
            this.owner = owner;
            this.other = other;
            this.playerId = playerId;
            this.room = roomId(owner, other);
        }
    }

    /** Called with each account whose friend data changed (the 8,21 kind 7 push goes out there). */
    public java.util.function.Consumer<User> friendDataChanged = u -> { };
    private int nextPlayerId = 1;

    /** The 1:1 room of two accounts: 'U', then the lower and the higher moloid. */
    public static String roomId(User a, User b) {
        return "U" + Math.min(a.moloid, b.moloid) + "_" + Math.max(a.moloid, b.moloid);
    }

    /** What owner holds about other, made (type {@link #DELETED}) on first use. */
    public Relation relation(User owner, User other) {
        Relation r = owner.relations.get(other.moloid);
        if (r == null) {
            r = new Relation(owner, other, nextPlayerId++);
            owner.relations.put(other.moloid, r);
        }
        return r;
    }

    /** The owner's relation with the player id the app knows, or null. */
    public static Relation relationByPlayer(User owner, int playerId) {
        for (Relation r : owner.relations.values()) {
            if (r.playerId == playerId) {
                return r;
            }
        }
        return null;
    }

    /** The relation is stamped now: friendDataST moves, a 9,42 notice is kept, the owner is told (8,21,7). */
    public void changed(Relation r) {
        long now = now();
        r.changed = now;
        r.owner.friendDataST = now;
        r.owner.friendNotices.add(new Notice(r.playerId, SyncHandlers.FRIEND_CHANGED, now));
        friendDataChanged.accept(r.owner);
    }

    /** Sets the owner's relation to type (stamping the add time when it changes) and stamps it. */
    public Relation setRelation(User owner, User other, int type) {
        Relation r = relation(owner, other);
        if (r.type != type) {
            r.type = type;
            r.addTime = now();
        }
        changed(r);
        return r;
    }

    /**
     * Makes two accounts friends of each other, as an accepted request does; both are told. Tests
     * call it on the loop thread ({@link ChatServer#call}). Returns b.
     */
    public User makeFriends(User a, User b) {
        setRelation(a, b, FRIEND);
        setRelation(b, a, FRIEND);
        return b;
    }

    /**
     * A friend request from one account to another (9,5,8 for the app's user; tests call it for a
     * stand-in account): the target gets an invited player (relation 2 with the intro) and the
     * 8,21 kind 7 push. Not delivered when the target has blocked the sender, who is not told.
     * A repeat while the first waits takes the new intro (the app offers to ask again, 9,5,7 result 3).
     * Returns false when the two are friends.
     */
    public boolean sendRequest(User from, User to, String intro, int addBy) {
        Relation theirs = to.relations.get(from.moloid);
        if (theirs != null && theirs.type == FRIEND) {
            return false;
        }
        if (theirs != null && theirs.type == BLOCKED) {
            return true;
        }
        Relation rel = relation(to, from);
        rel.intro = intro;
        rel.addBy = addBy;
        setRelation(to, from, INVITED);
        return true;
    }

    /** A friend category of one account; a deleted one stays, marked, so the 9,43 notice can tell. */
    public static final class Category {
        public final int id;
        public String name;
        public boolean deleted;
        /** FILETIME of the last change, the 10,1 sync time. */
        public long changed;

        Category(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /** Called with each account whose categories changed (the 8,21 kind 8 push goes out there). */
    public java.util.function.Consumer<User> categoryChanged = u -> { };
    private int nextCategoryId = 1;

    /** A new category of the account, stamped. */
    public Category createCategory(User owner, String name) {
        Category c = new Category(nextCategoryId++, name);
        owner.categories.put(c.id, c);
        changed(owner, c);
        return c;
    }

    /** The category is stamped now: categoryST moves, a 9,43 notice (0xCA changed, 0xFF deleted) is kept, the owner is told. */
    public void changed(User owner, Category c) {
        long now = now();
        c.changed = now;
        owner.categoryST = now;
        owner.categoryNotices.add(new Notice(c.id, c.deleted ? 0xFF : SyncHandlers.CATEGORY_CHANGED, now));
        categoryChanged.accept(owner);
    }

    /** The two accounts of a 'U' room, or null when no relation has that room. */
    public User[] roomUsers(String room) {
        for (User u : usersByMoloid.values()) {
            for (Relation r : u.relations.values()) {
                if (r.room.equals(room)) {
                    return new User[] {u, r.other};
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- Chats

    /**
     * One event of a chat room as 11,13 pages it: a message (type 1 text, 2 image, ...; 0 system),
     * a deletion (110, deletedId) or a clear (111). onlyFor names the account a deletion or a
     * clear belongs to (null: every member sees it).
     */
    public static final class ChatEvent {
        public final long time;
        public final int type;
        public final String content;
        public final String sender;
        public final long clientId;
        public final long deletedId;
        public final String onlyFor;

        ChatEvent(long time, int type, String content, String sender, long clientId, long deletedId, String onlyFor) {
            this.time = time;
            this.type = type;
            this.content = content;
            this.sender = sender;
            this.clientId = clientId;
            this.deletedId = deletedId;
            this.onlyFor = onlyFor;
        }
    }

    /** A chat room ('U...' one-to-one, 'G...' group): its members, events and read times. */
    public static final class ChatRoom {
        public final String id;
        public final List<User> members = new ArrayList<>();
        public final List<ChatEvent> events = new ArrayList<>();
        /** Each member's last read time (FILETIME of the last message read), by moloKey. */
        public final Map<String, Long> readTimes = new LinkedHashMap<>();
        /** When a member's read time last changed: the read notify time 11,5 reports. */
        public long readChangedAt;
        /** Messages each member deleted for itself (11,6), by moloKey. */
        public final Map<String, java.util.Set<Long>> hidden = new HashMap<>();
        /** When each member last cleared the room (11,7 / 11,8), by moloKey. */
        public final Map<String, Long> clearedAt = new HashMap<>();
        /** Each member's notify flags (11,1: bit 0 = notify), by moloKey. */
        public final Map<String, Integer> notifyFlags = new HashMap<>();

        ChatRoom(String id) {
            this.id = id;
        }

        public boolean isMember(User u) {
            return u != null && members.contains(u);
        }

        /** The messages (not deletions or clears), oldest first. */
        public List<ChatEvent> messages() {
            List<ChatEvent> list = new ArrayList<>();
            for (ChatEvent e : events) {
                if (e.type != 110 && e.type != 111) {
                    list.add(e);
                }
            }
            return list;
        }
    }

    /** Chat rooms by id. */
    public final Map<String, ChatRoom> chatRooms = new LinkedHashMap<>();

    /**
     * The room with that id, made for the members when it is new (the friend relation's chatroom
     * key names a one-to-one room; a member added later joins it). A member joins having read
     * up to then: a room notice (8,42 type 100) that its app takes as the room's start, and its
     * read time with a read notice (type 101) for every member.
     */
    public ChatRoom chatRoom(String roomId, User... members) {
        ChatRoom room = chatRooms.computeIfAbsent(roomId, ChatRoom::new);
        for (User u : members) {
            if (!room.members.contains(u)) {
                long now = now();
                room.members.add(u);
                room.readTimes.put(u.moloKey, now);
                room.readChangedAt = now;
                roomNotice(u, roomId, 100, now);
                for (User m : room.members) {
                    roomNotice(m, roomId, 101, now);
                }
            }
        }
        return room;
    }

    /**
     * Stores a message in the room as 11,2 does and marks room notices for every member: the
     * message (8,42 type 100), then the room's read state (type 101), which the app's notify sync
     * takes as the room's last word and syncs (11,5) before it pulls (11,13) from the read time.
     * Returns the event (its time is the message id). The caller pushes 8,21 kind 16.
     */
    public ChatEvent addMessage(ChatRoom room, User sender, int type, String content, long clientId) {
        long now = now();
        ChatEvent e = new ChatEvent(now, type, content, sender.moloKey, clientId, 0, null);
        room.events.add(e);
        for (User m : room.members) {
            roomNotice(m, room.id, 100, now);
        }
        long after = now();
        for (User m : room.members) {
            roomNotice(m, room.id, 101, after);
        }
        return e;
    }

    /** A room notice (8,42) for the account, which moves its lastMsgST. */
    void roomNotice(User u, String roomId, int type, long time) {
        u.roomNotices.add(new Notice(roomId, type, time));
        u.lastMsgST = Math.max(u.lastMsgST, time);
    }

    // ---------------------------------------------------------------- groups (GroupHandlers)

    /** Member states of a group as the app reads them: invited, in the group, left, declined, removed. */
    public static final int INVITEE = 0, JOINED = 1, LEFT = 2, DECLINED = 3, REMOVED = 4;

    /** A group chat: its room id ('G...'), name, icon stamp, the member who manages it, and its members. */
    public static final class Group {
        public final String gid;
        /** 0 = a group (members are invited and join), 1 = a chat of several friends (members are in at once). */
        public int type;
        public String name;
        public long icon;
        /** The moloKey of the member who may remove others (the app's "permission"). */
        public String owner;
        public final long authCode;
        /** When the group or one of its members last changed (FILETIME): the order of the group sync. */
        public long changed;
        /** Members by moloKey, in the order they came; those who left keep their record with its state. */
        public final Map<String, Member> members = new LinkedHashMap<>();

        Group(String gid, long authCode) {
            this.gid = gid;
            this.authCode = authCode;
        }

        /** The member's state, or -1 when the account was never in the group. */
        public int state(String moloKey) {
            Member m = members.get(moloKey);
            return m == null ? -1 : m.state;
        }
    }

    /** One account's place in a group, with the FILETIME of its last change. */
    public static final class Member {
        public final String moloKey;
        public int state;
        public long stateTime;

        Member(String moloKey) {
            this.moloKey = moloKey;
        }
    }

    /** Groups by their room id. */
    public final Map<String, Group> groups = new LinkedHashMap<>();

    /** The registered account with that molo key, or null. */
    public User userByKey(String moloKey) {
        for (User u : usersByMoloid.values()) {
            if (moloKey.equals(u.moloKey)) {
                return u;
            }
        }
        return null;
    }

    /** A new group with a fresh room id. */
    Group newGroup(String name) {
        Group g = new Group("G" + randomHex(8), random.nextLong() & Long.MAX_VALUE);
        g.name = name;
        groups.put(g.gid, g);
        return g;
    }

    // ---------------------------------------------------------------- Voice calls

    public enum CallState { RINGING, TALKING, ENDED }

    /** A voice call from its 16,1 to its end ({@link CallHandlers}). */
    public static final class Call {
        public final String groupId;
        public final User caller;
        public final User callee;
        /** The voice group's packet id in the peer tables of channel 41000 and in the audio datagrams. */
        public final int packetId;
        public CallState state = CallState.RINGING;
        public long answeredAt;
        /** The call record's type once ended: 0 busy, 1 not answered, 2 declined, 3 cancelled, 4 talked. */
        public int recordType = -1;
        /** The talked call's length in ms (the 106 record's time). */
        public int recordTime;
        /** Each party's peer id: its session's local id, or a made-up one for an account with no session. */
        public final Map<String, Integer> peers = new LinkedHashMap<>();
        /** The sessions that joined the voice group (1,3), by moloKey. */
        public final Map<String, Session> joined = new LinkedHashMap<>();
        /** Audio datagrams relayed to a joined session, and those addressed to a party with no session. */
        public int framesRelayed;
        public int framesToAbsent;

        Call(String groupId, User caller, User callee, int packetId) {
            this.groupId = groupId;
            this.caller = caller;
            this.callee = callee;
            this.packetId = packetId;
        }

        public User other(User u) {
            return u == caller ? callee : caller;
        }
    }

    /** Calls by group id, ended ones included. */
    public final Map<String, Call> calls = new LinkedHashMap<>();
    /** How long a call rings unanswered before the server ends it with 16,10. */
    public long callRingMs = 30000;

    /** The account's call that has not ended, or null. */
    public Call activeCall(User u) {
        for (Call c : calls.values()) {
            if (c.state != CallState.ENDED && (c.caller == u || c.callee == u)) {
                return c;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- file host (FileHostHttp)

    /** Files uploaded with FileServerPut.php, by the name the host gave them. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** The next name FileServerPut.php gives (digits: the app keeps it as a long). */
    public long nextFileName = 1000001;
    /** Profile photos by account key, group icons by group id, photo pastes by "key/timestamp". */
    public final Map<String, byte[]> profilePhotos = new ConcurrentHashMap<>();
    public final Map<String, byte[]> groupIcons = new ConcurrentHashMap<>();
    public final Map<String, byte[]> photoPastes = new ConcurrentHashMap<>();

    // ---------------------------------------------------------------- map places (PlaceSearchHttp)

    /** The places the map's place search and reverse geocoding answer from; a test puts them here. */
    public final List<PlaceSearchHttp.Place> places = new java.util.concurrent.CopyOnWriteArrayList<>();
}
