package gs.molo.moloapp.database;

import de.greenrobot.dao.Property;

/** 
 * Properties of entity BaseChatUser.
 * Can be used for QueryBuilder and for referencing column names. 
 */
public class BaseChatUserDao$Properties {
    /**
     * The first argument is the column ordinal, matching the CREATE TABLE order. The column name
     * "_id" differs from the field name id, so queries must use this Property and not a literal
     * string.
     */
    public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    public final static Property ChatroomID = new Property(1, String.class, "chatroomID", false, "CHATROOM_ID");
    public final static Property MoloKey = new Property(2, String.class, "moloKey", false, "MOLO_KEY");
    public final static Property LastRead = new Property(3, long.class, "lastRead", false, "LAST_READ");
    public final static Property ReadStart = new Property(4, long.class, "readStart", false, "READ_START");
    public final static Property ReadEnd = new Property(5, long.class, "readEnd", false, "READ_END");
};
