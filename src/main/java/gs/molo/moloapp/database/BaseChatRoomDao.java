/*
 * greenDAO data-access object that maps BaseChatRoom to the BASE_CHAT_ROOM SQLite table, keyed by
 * the chat room's string ID. The static createTable and dropTable methods manage the schema.
 * AbstractDao calls bindValues to fill insert and update statements, and calls readEntity and
 * readKey to rebuild objects from cursor rows. The Properties ordinals, the column order in CREATE
 * TABLE, the 1-based bind positions and the offset-based cursor reads all follow the same 0 to 13
 * order, so adding or moving a column means changing all four together.
 */
package gs.molo.moloapp.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * The key type is String because the entity supplies its own ID; SQLite's rowid is not used as the
 * key.
 */
public class BaseChatRoomDao extends AbstractDao<BaseChatRoom, String> {

    /**
     * Must match the table name spelled out in the createTable and dropTable SQL.
     */
    public static final String TABLENAME = "BASE_CHAT_ROOM";

    /**
     * Properties of entity BaseChatRoom.
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal, which matches the cursor offset used when
         * reading. The fourth argument marks the primary key, and the last names the SQL column.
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
        public final static Property NeedNotifyMsg = new Property(10, boolean.class, "needNotifyMsg", false, "NEED_NOTIFY_MSG");
        public final static Property Background = new Property(11, String.class, "background", false, "BACKGROUND");
        public final static Property InputText = new Property(12, String.class, "inputText", false, "INPUT_TEXT");
        public final static Property RoomName = new Property(13, String.class, "roomName", false, "ROOM_NAME");
    };

    public BaseChatRoomDao(DaoConfig config) {
        super(config);
    }

    public BaseChatRoomDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With IF NOT EXISTS, calling this when the table already exists is a no-op instead of an
        // SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only LAST_MSG, BACKGROUND, INPUT_TEXT and ROOM_NAME accept NULL. Every primitive field,
        // including the boolean, is stored in a NOT NULL INTEGER column.
        db.execSQL("CREATE TABLE " + constraint + "'BASE_CHAT_ROOM' (" + //
                "'CHAT_ROOM_ID' TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: ChatRoomID
                "'LAST_MSG_TIME' INTEGER NOT NULL ," + // 1: lastMsgTime
                "'MSG_NOTIFY_TIME' INTEGER NOT NULL ," + // 2: msgNotifyTime
                "'LAST_MSG' TEXT," + // 3: lastMsg
                "'LAST_READ_TIME' INTEGER NOT NULL ," + // 4: lastReadTime
                "'READ_NOTIFY_TIME' INTEGER NOT NULL ," + // 5: readNotifyTime
                "'MY_LAST_READ_TIME' INTEGER NOT NULL ," + // 6: myLastReadTime
                "'MSG_COUNT' INTEGER NOT NULL ," + // 7: msgCount
                "'READ_COUNT' INTEGER NOT NULL ," + // 8: readCount
                "'SORT_TIME' INTEGER NOT NULL ," + // 9: sortTime
                "'NEED_NOTIFY_MSG' INTEGER NOT NULL ," + // 10: needNotifyMsg
                "'BACKGROUND' TEXT," + // 11: background
                "'INPUT_TEXT' TEXT," + // 12: inputText
                "'ROOM_NAME' TEXT);"); // 13: roomName
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BASE_CHAT_ROOM'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, BaseChatRoom entity) {
        // Clearing first matters because the statement is reused. A null string below skips its
        // bind, and without this call the previous entity's value would stay in that slot instead
        // of becoming NULL.
        stmt.clearBindings();
 
        // Bind positions are the property ordinals plus one; for example, ChatRoomID (ordinal 0)
        // goes to position 1.
        stmt.bindString(1, entity.getChatRoomID());
        stmt.bindLong(2, entity.getLastMsgTime());
        stmt.bindLong(3, entity.getMsgNotifyTime());
 
        String lastMsg = entity.getLastMsg();
        if (lastMsg != null) {
            stmt.bindString(4, lastMsg);
        }
        stmt.bindLong(5, entity.getLastReadTime());
        stmt.bindLong(6, entity.getReadNotifyTime());
        stmt.bindLong(7, entity.getMyLastReadTime());
        stmt.bindLong(8, entity.getMsgCount());
        stmt.bindLong(9, entity.getReadCount());
        stmt.bindLong(10, entity.getSortTime());
        // Written as 1 or 0. It is read back as getShort != 0, so any nonzero value counts as
        // true.
        stmt.bindLong(11, entity.getNeedNotifyMsg() ? 1l: 0l);
 
        String background = entity.getBackground();
        if (background != null) {
            stmt.bindString(12, background);
        }
 
        String inputText = entity.getInputText();
        if (inputText != null) {
            stmt.bindString(13, inputText);
        }
 
        String roomName = entity.getRoomName();
        if (roomName != null) {
            stmt.bindString(14, roomName);
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(BaseChatRoom entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getChatRoomID();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public BaseChatRoom readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so column n is read at
        // offset + n; with offset 0, roomName is read from column 13. Only the four nullable text
        // columns are checked with isNull; the others are NOT NULL and are read directly.
        BaseChatRoom entity = new BaseChatRoom( //
            cursor.getString(offset + 0), // ChatRoomID
            cursor.getLong(offset + 1), // lastMsgTime
            cursor.getLong(offset + 2), // msgNotifyTime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // lastMsg
            cursor.getLong(offset + 4), // lastReadTime
            cursor.getLong(offset + 5), // readNotifyTime
            cursor.getLong(offset + 6), // myLastReadTime
            cursor.getInt(offset + 7), // msgCount
            cursor.getInt(offset + 8), // readCount
            cursor.getLong(offset + 9), // sortTime
            cursor.getShort(offset + 10) != 0, // needNotifyMsg
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // background
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // inputText
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // roomName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BaseChatRoom entity, int offset) {
        // Overwrites every field of an existing instance from the row, using the same column order
        // as the constructor-based readEntity.
        entity.setChatRoomID(cursor.getString(offset + 0));
        entity.setLastMsgTime(cursor.getLong(offset + 1));
        entity.setMsgNotifyTime(cursor.getLong(offset + 2));
        entity.setLastMsg(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLastReadTime(cursor.getLong(offset + 4));
        entity.setReadNotifyTime(cursor.getLong(offset + 5));
        entity.setMyLastReadTime(cursor.getLong(offset + 6));
        entity.setMsgCount(cursor.getInt(offset + 7));
        entity.setReadCount(cursor.getInt(offset + 8));
        entity.setSortTime(cursor.getLong(offset + 9));
        entity.setNeedNotifyMsg(cursor.getShort(offset + 10) != 0);
        entity.setBackground(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setInputText(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setRoomName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is column 0 of this entity's block, so it is read with the same offset rule.
        return cursor.getString(offset + 0);
    }    
 
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(BaseChatRoom entity, long rowId) {
        // The key is the entity's own text ID, so the SQLite rowId is ignored and the entity is
        // not changed.
        return entity.getChatRoomID();
    }

}
