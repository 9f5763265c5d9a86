package gs.molo.moloapp.database;

import de.greenrobot.dao.Property;

/** 
 * Properties of entity BaseChatRoom.
 * Can be used for QueryBuilder and for referencing column names. 
 */
public class BaseChatRoomDao$Properties {
    /**
     * The first argument is the column ordinal. It must match the CREATE TABLE order and the
     * offsets in readEntity. The boolean marks the primary key.
     */
    public final static Property ChatRoomID = new Property(0, String.class, "ChatRoomID", true, "CHAT_ROOM_ID");
    public final static Property LastMsgTime = new Property(1, long.class, "lastMsgTime", false, "LAST_MSG_TIME");
    public final static Property MsgNotifyTime = new Property(2, long.class, "msgNotifyTime", false, "MSG_NOTIFY_TIME");
    public final static Property LastMsg = new Property(3, String.class, "lastMsg", false, "LAST_MSG");
    public final static Property LastReadTime = new Property(4, long.class, "lastReadTime", false, "LAST_READ_TIME");
    public final static Property ReadNotifyTime = new Property(5, long.class, "readNotifyTime", false, "READ_NOTIFY_TIME");
    public final static Property MyLastReadTime = new Property(6, long.class, "myLastReadTime", false, "MY_LAST_READ_TIME");
    public final static Property MsgCount = new Property(7, int.class, "msgCount", false, "MSG_COUNT");
    public final static Property ReadCount = new Property(8, int.class, "readCount", false, "READ_COUNT");
    public final static Property SortTime = new Property(9, long.class, "sortTime", false, "SORT_TIME");
    /**
     * The property type is declared as boolean, but the column holds 0 or 1. Query values for it
     * go through the DAO's conversion.
     */
    public final static Property NeedNotifyMsg = new Property(10, boolean.class, "needNotifyMsg", false, "NEED_NOTIFY_MSG");
    public final static Property Background = new Property(11, String.class, "background", false, "BACKGROUND");
    public final static Property InputText = new Property(12, String.class, "inputText", false, "INPUT_TEXT");
    public final static Property RoomName = new Property(13, String.class, "roomName", false, "ROOM_NAME");
};
