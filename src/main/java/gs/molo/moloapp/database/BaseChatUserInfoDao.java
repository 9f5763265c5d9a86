/*
 * greenDAO data-access object that maps BaseChatUserInfo to the BASE_CHAT_USER_INFO table, keyed
 * by the entity's own uMoloKey string, with name, icon and status columns. Statements are filled
 * from the entity's getters in column order, and rows are read back at offset + n into either a
 * new object or an existing one. Since the key comes from the entity, the SQLite rowId is ignored
 * after insert. The ordinals, CREATE TABLE order, bind positions and cursor offsets all follow the
 * same 0 to 3 order.
 */
package gs.molo.moloapp.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class BaseChatUserInfoDao extends AbstractDao<BaseChatUserInfo, String> {

    public static final String TABLENAME = "BASE_CHAT_USER_INFO";

    /**
     * Properties of entity BaseChatUserInfo.
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 marks the primary key and matches the first column of the table and cursor
         * block.
         */
        public final static Property UMoloKey = new Property(0, String.class, "uMoloKey", true, "U_MOLO_KEY");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Icon = new Property(2, long.class, "icon", false, "ICON");
        public final static Property Status = new Property(3, String.class, "status", false, "STATUS");
    };

    public BaseChatUserInfoDao(DaoConfig config) {
        super(config);
    }

    public BaseChatUserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // U_MOLO_KEY is required and unique, and ICON is a NOT NULL integer. NAME and STATUS may
        // be NULL.
        db.execSQL("CREATE TABLE " + constraint + "'BASE_CHAT_USER_INFO' (" + //
                "'U_MOLO_KEY' TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: uMoloKey
                "'NAME' TEXT," + // 1: name
                "'ICON' INTEGER NOT NULL ," + // 2: icon
                "'STATUS' TEXT);"); // 3: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BASE_CHAT_USER_INFO'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, BaseChatUserInfo entity) {
        // Clearing resets every slot to NULL, so a null name or status is stored as NULL rather
        // than as the previous entity's value.
        stmt.clearBindings();
 
        // The key is bound unconditionally; its column is NOT NULL.
        stmt.bindString(1, entity.getUMoloKey());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        // The icon is a primitive long and is always bound, matching its NOT NULL column.
        stmt.bindLong(3, entity.getIcon());
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(4, status);
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(BaseChatUserInfo entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getUMoloKey();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public BaseChatUserInfo readEntity(Cursor cursor, int offset) {
        // Only NAME and STATUS are checked with isNull, since they are the nullable columns. With
        // offset 0, status comes from column 3.
        BaseChatUserInfo entity = new BaseChatUserInfo( //
            cursor.getString(offset + 0), // uMoloKey
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.getLong(offset + 2), // icon
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // status
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BaseChatUserInfo entity, int offset) {
        // Overwrites every field of an existing instance, in the same order as the
        // constructor-based readEntity.
        entity.setUMoloKey(cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIcon(cursor.getLong(offset + 2));
        entity.setStatus(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset + 0);
    }    
 
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(BaseChatUserInfo entity, long rowId) {
        // The key is the text uMoloKey, so the SQLite rowId is ignored and the entity is not
        // changed.
        return entity.getUMoloKey();
    }

}
