/*
 * Holds one row of the BASE_MESSAGE table. BaseMessageDao builds it from a cursor through the
 * eight-argument constructor or the setters. It reads the row back through the getters when
 * binding insert and update statements, so the fields here map one-to-one to that table's columns.
 */
package gs.molo.moloapp.database;

/**
 * Entity mapped to table "BASE_MESSAGE".
 */
public class BaseMessage {

    /**
     * Primary key; after an insert BaseMessageDao.updateKeyAfterInsert overwrites it with the row
     * id SQLite assigned.
     */
    private long msgID;
    /**
     * One of the two nullable text fields, with content; when null the DAO skips binding it, so
     * the column is stored as NULL.
     */
    private String ChatRoomID;
    /**
     * Kept as a byte, bound as a long and read back through getShort cast to byte, so any byte
     * value round-trips unchanged, e.g. -1 stays -1.
     */
    private byte msgType;
    /**
     * Must be non-null before an insert: its column is NOT NULL and the DAO binds it with no null
     * check.
     */
    private String senderID;
    private String content;
    private byte status;
    private long sendTime;
    private int readCount;

    public BaseMessage() {
    }

    /**
     * Sets only the key; every other field keeps its default (null or 0), so senderID is still
     * null here.
     */
    public BaseMessage(long msgID) {
        this.msgID = msgID;
    }

    public BaseMessage(long msgID, String ChatRoomID, byte msgType, String senderID, String content, byte status, long sendTime, int readCount) {
        this.msgID = msgID;
        this.ChatRoomID = ChatRoomID;
        this.msgType = msgType;
        this.senderID = senderID;
        this.content = content;
        this.status = status;
        this.sendTime = sendTime;
        this.readCount = readCount;
    }

    public String getChatRoomID() {
        return ChatRoomID;
    }

    public void setChatRoomID(String ChatRoomID) {
        this.ChatRoomID = ChatRoomID;
    }

    public long getMsgID() {
        return msgID;
    }

    public void setMsgID(long msgID) {
        this.msgID = msgID;
    }

    public byte getMsgType() {
        return msgType;
    }

    public void setMsgType(byte msgType) {
        this.msgType = msgType;
    }

    public String getSenderID() {
        return senderID;
    }

    public void setSenderID(String senderID) {
        this.senderID = senderID;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public byte getStatus() {
        return status;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

}
