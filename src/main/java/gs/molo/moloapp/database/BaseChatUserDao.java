/*
 * greenDAO data-access object that maps BaseChatUser to the BASE_CHAT_USER table, keyed by a long
 * in the _id column. Because that column is declared INTEGER PRIMARY KEY, it is SQLite's rowid
 * alias, so inserting with no id lets SQLite assign one. updateKeyAfterInsert then copies that
 * value onto the entity. The Properties ordinals, column order, bind positions and cursor offsets
 * follow the same 0 to 5 order and must change together.
 */
package gs.molo.moloapp.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class BaseChatUserDao extends AbstractDao<BaseChatUser, Long> {

    public static final String TABLENAME = "BASE_CHAT_USER";

    /**
     * Properties of entity BaseChatUser.
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key is stored in a column named _id rather than ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ChatroomID = new Property(1, String.class, "chatroomID", false, "CHATROOM_ID");
        public final static Property MoloKey = new Property(2, String.class, "moloKey", false, "MOLO_KEY");
        public final static Property LastRead = new Property(3, long.class, "lastRead", false, "LAST_READ");
        public final static Property ReadStart = new Property(4, long.class, "readStart", false, "READ_START");
        public final static Property ReadEnd = new Property(5, long.class, "readEnd", false, "READ_END");
    };

    public BaseChatUserDao(DaoConfig config) {
        super(config);
    }

    public BaseChatUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id INTEGER PRIMARY KEY aliases the rowid, so a row inserted with NULL there gets a
        // generated value. The remaining columns are NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "'BASE_CHAT_USER' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'CHATROOM_ID' TEXT NOT NULL ," + // 1: chatroomID
                "'MOLO_KEY' TEXT NOT NULL ," + // 2: moloKey
                "'LAST_READ' INTEGER NOT NULL ," + // 3: lastRead
                "'READ_START' INTEGER NOT NULL ," + // 4: readStart
                "'READ_END' INTEGER NOT NULL );"); // 5: readEnd
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BASE_CHAT_USER'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, BaseChatUser entity) {
        // Clearing resets every slot to NULL, so an entity with a null id leaves position 1 NULL
        // instead of reusing the previous entity's id.
        stmt.clearBindings();
 
        // The id is bound only when set. A new user left unbound gets a generated key, usually one
        // more than the largest existing _id; for example, 8 when the largest is 7.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // chatroomID and moloKey are bound without a null check, matching their NOT NULL columns.
        stmt.bindString(2, entity.getChatroomID());
        stmt.bindString(3, entity.getMoloKey());
        stmt.bindLong(4, entity.getLastRead());
        stmt.bindLong(5, entity.getReadStart());
        stmt.bindLong(6, entity.getReadEnd());
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BaseChatUser entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public BaseChatUser readEntity(Cursor cursor, int offset) {
        // Only the key column is checked with isNull, because it is the only nullable one. Column
        // n is read at offset + n.
        BaseChatUser entity = new BaseChatUser( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // chatroomID
            cursor.getString(offset + 2), // moloKey
            cursor.getLong(offset + 3), // lastRead
            cursor.getLong(offset + 4), // readStart
            cursor.getLong(offset + 5) // readEnd
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BaseChatUser entity, int offset) {
        // Refills an existing instance in the same column order, including a possibly null id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setChatroomID(cursor.getString(offset + 1));
        entity.setMoloKey(cursor.getString(offset + 2));
        entity.setLastRead(cursor.getLong(offset + 3));
        entity.setReadStart(cursor.getLong(offset + 4));
        entity.setReadEnd(cursor.getLong(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the row's key column is NULL and boxes the long otherwise.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
 
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(BaseChatUser entity, long rowId) {
        // Writes the generated rowId back onto the entity, so later updates and deletes that go
        // through getKey find the inserted row.
        entity.setId(rowId);
        return rowId;
    }

}
