/*
 * Plain mutable record of one chat room's state: its ID, timestamps for the last message,
 * notifications and reads, message and read counters, a sort time, a notify flag, and display
 * strings for background, pending input text and room name. It has no logic of its own; values
 * enter through the constructors or setters and leave through the getters. BaseChatRoomDao maps
 * each field to one column of the BASE_CHAT_ROOM table and uses ChatRoomID as the primary key.
 */
package gs.molo.moloapp.database;

public class BaseChatRoom {

    /**
     * Primary key of the row. Its column is TEXT PRIMARY KEY NOT NULL, so it must be set before
     * the entity is stored.
     */
    private String ChatRoomID;
    /**
     * The long and int fields below start at 0 when the no-argument constructor is used. Their
     * columns are all NOT NULL and are always bound.
     */
    private long lastMsgTime;
    private long msgNotifyTime;
    private String lastMsg;
    private long lastReadTime;
    private long readNotifyTime;
    private long myLastReadTime;
    private int msgCount;
    private int readCount;
    private long sortTime;
    /**
     * Stored as an INTEGER: 1 for true, 0 for false.
     */
    private boolean needNotifyMsg;
    /**
     * These three strings and lastMsg may be null; the DAO leaves their columns NULL in that case.
     */
    private String background;
    private String inputText;
    private String roomName;

    /**
     * Leaves every string null, every number 0 and the flag false.
     */
    public BaseChatRoom() {
    }

    /**
     * Sets only the key. All other fields keep their defaults until their setters are called.
     */
    public BaseChatRoom(String ChatRoomID) {
        this.ChatRoomID = ChatRoomID;
    }

    /**
     * The argument order matches column indexes 0 to 13. BaseChatRoomDao.readEntity passes cursor
     * values in exactly this order, so reordering the parameters would silently swap fields.
     */
    public BaseChatRoom(String ChatRoomID, long lastMsgTime, long msgNotifyTime, String lastMsg, long lastReadTime, long readNotifyTime, long myLastReadTime, int msgCount, int readCount, long sortTime, boolean needNotifyMsg, String background, String inputText, String roomName) {
        this.ChatRoomID = ChatRoomID;
        this.lastMsgTime = lastMsgTime;
        this.msgNotifyTime = msgNotifyTime;
        this.lastMsg = lastMsg;
        this.lastReadTime = lastReadTime;
        this.readNotifyTime = readNotifyTime;
        this.myLastReadTime = myLastReadTime;
        this.msgCount = msgCount;
        this.readCount = readCount;
        this.sortTime = sortTime;
        this.needNotifyMsg = needNotifyMsg;
        this.background = background;
        this.inputText = inputText;
        this.roomName = roomName;
    }

    public String getRoomName() {
        return this.roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getInputText() {
        return inputText;
    }

    public void setInputText(String inputText) {
        this.inputText = inputText;
    }

    public String getBackground() {
        return this.background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public boolean getNeedNotifyMsg() {
        return this.needNotifyMsg;
    }

    public void setNeedNotifyMsg(boolean needNotifyMsg) {
        this.needNotifyMsg = needNotifyMsg;
    }

    public long getSortTime() {
        return this.sortTime;
    }

    public void setSortTime(long sortTime) {
        this.sortTime = sortTime;
    }

    public int getReadCount() {
        return this.readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public int getMsgCount() {
        return this.msgCount;
    }

    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }

    public long getMyLastReadTime() {
        return this.myLastReadTime;
    }

    public void setMyLastReadTime(long myLastReadTime) {
        this.myLastReadTime = myLastReadTime;
    }

    public long getReadNotifyTime() {
        return this.readNotifyTime;
    }

    public void setReadNotifyTime(long readNotifyTime) {
        this.readNotifyTime = readNotifyTime;
    }

    public long getLastReadTime() {
        return this.lastReadTime;
    }

    public void setLastReadTime(long lastReadTime) {
        this.lastReadTime = lastReadTime;
    }

    public String getLastMsg() {
        return this.lastMsg;
    }

    public void setLastMsg(String lastMsg) {
        this.lastMsg = lastMsg;
    }

    public long getMsgNotifyTime() {
        return this.msgNotifyTime;
    }

    public void setMsgNotifyTime(long msgNotifyTime) {
        this.msgNotifyTime = msgNotifyTime;
    }

    public long getLastMsgTime() {
        return this.lastMsgTime;
    }

    public void setLastMsgTime(long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    public String getChatRoomID() {
        return this.ChatRoomID;
    }

    public void setChatRoomID(String ChatRoomID) {
        this.ChatRoomID = ChatRoomID;
    }

}
