/*
 * Holds one group-membership row and lazily links it to the member's BaseChatUserInfo. The DAO
 * hands each attached member its DaoSession; getChatUserInfo loads the info for the current
 * moloKey through that session and caches it with the key it was loaded for, loading again only
 * when moloKey changes. setChatUserInfo goes the other way and sets moloKey from the info. The
 * cached pair is written under the object's lock.
 */
package gs.molo.moloapp.database;

/**
 * Entity mapped to table "BASE_GROUP_MEMBER": one member (moloKey) of one group (gid). The row id
 * is a nullable Long so that a new member can be inserted without one and have SQLite assign it.
 * The member's BaseChatUserInfo is a to-one relation over moloKey.
 */
public class BaseGroupMember {

    /**
     * id is null until the row is inserted; the DAO then stores the SQLite rowid here.
     */
    private Long id;
    private String gid;
    private String moloKey;
    private byte state;
    private long lastRead;
    private long changeStateTime;
    private long readStart;
    private long readEnd;
    private byte permission;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private BaseChatUserInfo chatUserInfo;
    /**
     * The moloKey that chatUserInfo belongs to; null means nothing has been resolved yet.
     */
    private String chatUserInfo__resolvedKey;

    public BaseGroupMember() {
    }

    public BaseGroupMember(Long id) {
        this.id = id;
    }

    public BaseGroupMember(Long id, String gid, String moloKey, byte state, long lastRead, long changeStateTime, long readStart, long readEnd, byte permission) {
        this.id = id;
        this.gid = gid;
        this.moloKey = moloKey;
        this.state = state;
        this.lastRead = lastRead;
        this.changeStateTime = changeStateTime;
        this.readStart = readStart;
        this.readEnd = readEnd;
        this.permission = permission;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    /** The session this entity was loaded or saved through; null for a detached entity. */
    public DaoSession getDaoSession() {
        return daoSession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getMoloKey() {
        return moloKey;
    }

    public void setMoloKey(String moloKey) {
        this.moloKey = moloKey;
    }

    public byte getState() {
        return state;
    }

    public void setState(byte state) {
        this.state = state;
    }

    public long getLastRead() {
        return lastRead;
    }

    public void setLastRead(long lastRead) {
        this.lastRead = lastRead;
    }

    public long getChangeStateTime() {
        return changeStateTime;
    }

    public void setChangeStateTime(long changeStateTime) {
        this.changeStateTime = changeStateTime;
    }

    public long getReadStart() {
        return readStart;
    }

    public void setReadStart(long readStart) {
        this.readStart = readStart;
    }

    public long getReadEnd() {
        return readEnd;
    }

    public void setReadEnd(long readEnd) {
        this.readEnd = readEnd;
    }

    public byte getPermission() {
        return permission;
    }

    public void setPermission(byte permission) {
        this.permission = permission;
    }

    /**
     * To-one relationship, resolved on first access and again whenever moloKey has changed. A
     * detached entity (no session) cannot load, so it returns the info last set on it, or null;
     * callers treat null as "no user info yet".
     */
    public BaseChatUserInfo getChatUserInfo() {
        String __key = this.moloKey;
        // Example: with resolvedKey "a" and moloKey changed to "b", the keys differ and the info
        // is loaded again; if no row exists for "b", chatUserInfo becomes null but resolvedKey is
        // still set to "b", so later calls do not query again.
        if (daoSession != null && (chatUserInfo__resolvedKey == null || !chatUserInfo__resolvedKey.equals(__key))) {
            BaseChatUserInfoDao targetDao = daoSession.getBaseChatUserInfoDao();
            // A null moloKey loads nothing and caches null.
            BaseChatUserInfo chatUserInfoNew = __key == null ? null : targetDao.load(__key);
            // The load runs outside the lock; only assigning the info and its key is locked, so
            // the two stay in step.
            synchronized (this) {
                chatUserInfo = chatUserInfoNew;
                chatUserInfo__resolvedKey = __key;
            }
        }
        return chatUserInfo;
    }

    /** Sets the related info; a non-null info also sets moloKey to the info's key. */
    public void setChatUserInfo(BaseChatUserInfo chatUserInfo) {
        synchronized (this) {
            this.chatUserInfo = chatUserInfo;
            if (chatUserInfo != null) {
                moloKey = chatUserInfo.getUMoloKey();
            }
            // Set after the branch even when info is null, so setting null keeps moloKey, marks it
            // resolved, and getChatUserInfo returns null without a load until moloKey changes.
            chatUserInfo__resolvedKey = moloKey;
        }
    }

}
