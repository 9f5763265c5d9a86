/*
 * Plain mutable record linking one user key to one chat room, with three timestamps named for
 * reading: lastRead, readStart and readEnd. The id is a nullable Long, so a new object can be
 * stored without one and receive the SQLite row ID that BaseChatUserDao writes back after insert.
 */
package gs.molo.moloapp.database;

public class BaseChatUser {

    /**
     * Null until the row is inserted; BaseChatUserDao.updateKeyAfterInsert then fills it in.
     */
    private Long id;
    /**
     * Both chatroomID and moloKey map to NOT NULL columns, so both must be set before insert.
     */
    private String chatroomID;
    private String moloKey;
    private long lastRead;
    private long readStart;
    private long readEnd;

    public BaseChatUser() {
    }

    public BaseChatUser(Long id) {
        this.id = id;
    }

    /**
     * The argument order matches column indexes 0 to 5 used by BaseChatUserDao.readEntity.
     */
    public BaseChatUser(Long id, String chatroomID, String moloKey, long lastRead, long readStart, long readEnd) {
        this.id = id;
        this.chatroomID = chatroomID;
        this.moloKey = moloKey;
        this.lastRead = lastRead;
        this.readStart = readStart;
        this.readEnd = readEnd;
    }

    public long getReadEnd() {
        return this.readEnd;
    }

    public void setReadEnd(long readEnd) {
        this.readEnd = readEnd;
    }

    public long getReadStart() {
        return this.readStart;
    }

    public void setReadStart(long readStart) {
        this.readStart = readStart;
    }

    public long getLastRead() {
        return this.lastRead;
    }

    public void setLastRead(long lastRead) {
        this.lastRead = lastRead;
    }

    public String getMoloKey() {
        return this.moloKey;
    }

    public void setMoloKey(String moloKey) {
        this.moloKey = moloKey;
    }

    public String getChatroomID() {
        return this.chatroomID;
    }

    public void setChatroomID(String chatroomID) {
        this.chatroomID = chatroomID;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
