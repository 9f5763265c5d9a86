/*
 * Maps BaseMessage to the BASE_MESSAGE table with a long primary key, for greenDAO's AbstractDao.
 * AbstractDao calls bindValues to fill insert and update statements, and readEntity and readKey to
 * turn cursor rows into objects. It calls updateKeyAfterInsert to write the new row id back into
 * the object. The Properties ordinals, the CREATE TABLE column order, the 1-based bind indexes and
 * the cursor offsets all describe the same eight columns in one order. Adding or moving a column
 * therefore means changing all four together.
 */
package gs.molo.moloapp.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "BASE_MESSAGE".
*/
public class BaseMessageDao extends AbstractDao<BaseMessage, Long> {

    public static final String TABLENAME = "BASE_MESSAGE";

    /**
     * Properties of entity BaseMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties{

        /**
         * The first argument is the column position used as the cursor offset, and true marks the
         * primary key; only MsgID has it.
         */
        public final static Property MsgID = new Property(0, long.class, "msgID", true, "MSG_ID");
        public final static Property ChatRoomID = new Property(1, String.class, "ChatRoomID", false, "CHAT_ROOM_ID");
        public final static Property MsgType = new Property(2, byte.class, "msgType", false, "MSG_TYPE");
        public final static Property SenderID = new Property(3, String.class, "senderID", false, "SENDER_ID");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property Status = new Property(5, byte.class, "status", false, "STATUS");
        public final static Property SendTime = new Property(6, long.class, "sendTime", false, "SEND_TIME");
        public final static Property ReadCount = new Property(7, int.class, "readCount", false, "READ_COUNT");
    }


    public BaseMessageDao(DaoConfig config) {
        super(config);
    }
    
    public BaseMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the statement is harmless on a database that already has the table;
        // without it execSQL throws in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An INTEGER PRIMARY KEY column is SQLite's alias for the rowid, which is why the insert
        // row id can be copied straight into msgID.
        db.execSQL("CREATE TABLE " + constraint + "'BASE_MESSAGE' (" + //
                "'MSG_ID' INTEGER PRIMARY KEY NOT NULL UNIQUE ," + // 0: msgID
                "'CHAT_ROOM_ID' TEXT," + // 1: ChatRoomID
                "'MSG_TYPE' INTEGER NOT NULL ," + // 2: msgType
                "'SENDER_ID' TEXT NOT NULL ," + // 3: senderID
                "'CONTENT' TEXT," + // 4: content
                "'STATUS' INTEGER NOT NULL ," + // 5: status
                "'SEND_TIME' INTEGER NOT NULL ," + // 6: sendTime
                "'READ_COUNT' INTEGER NOT NULL );"); // 7: readCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there throws from execSQL.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BASE_MESSAGE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BaseMessage entity) {
        // Needed because the nullable columns below are skipped when null; without clearing, a
        // value bound for an earlier entity on the same statement would be written instead of
        // NULL.
        stmt.clearBindings();

        // Bind indexes are 1-based, so each index is the Property ordinal plus one, e.g.
        // ChatRoomID with ordinal 1 binds at 2.
        stmt.bindLong(1, entity.getMsgID());
 
        String ChatRoomID = entity.getChatRoomID();
        if (ChatRoomID != null) {
            stmt.bindString(2, ChatRoomID);
        }
        // The byte is widened to a long, keeping its sign, e.g. msgType -1 is stored as -1.
        stmt.bindLong(3, entity.getMsgType());
        stmt.bindString(4, entity.getSenderID());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
        stmt.bindLong(6, entity.getStatus());
        stmt.bindLong(7, entity.getSendTime());
        stmt.bindLong(8, entity.getReadCount());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset marks where this entity's columns start in the cursor row, so the key is the
        // first column after it.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BaseMessage readEntity(Cursor cursor, int offset) {
        // Nullable columns go through isNull first so that NULL becomes Java null; NOT NULL
        // columns are read directly.
        BaseMessage entity = new BaseMessage( //
            cursor.getLong(offset + 0), // msgID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // ChatRoomID
            (byte) cursor.getShort(offset + 2), // msgType
            cursor.getString(offset + 3), // senderID
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
            (byte) cursor.getShort(offset + 5), // status
            cursor.getLong(offset + 6), // sendTime
            cursor.getInt(offset + 7) // readCount
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BaseMessage entity, int offset) {
        // Fills an existing object instead of creating one, overwriting every field, the key
        // included, with the row's values.
        entity.setMsgID(cursor.getLong(offset + 0));
        entity.setChatRoomID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMsgType((byte) cursor.getShort(offset + 2));
        entity.setSenderID(cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStatus((byte) cursor.getShort(offset + 5));
        entity.setSendTime(cursor.getLong(offset + 6));
        entity.setReadCount(cursor.getInt(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(BaseMessage entity, long rowId) {
        // Because MSG_ID aliases the rowid, the row id and the stored msgID are the same value.
        entity.setMsgID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BaseMessage entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getMsgID();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
