/*
 * Maps BaseCategory to the BASE_CATEGORY table for greenDAO, with categoryID as the long primary
 * key. The same six fields appear in one fixed order in the Property ordinals, the CREATE TABLE
 * columns, the statement bindings and the cursor reads, so adding or reordering a field means
 * changing all four together. Bindings are 1-based while cursor reads use the offset plus a
 * 0-based column.
 */
package gs.molo.moloapp.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table BASE_CATEGORY.
 */
public class BaseCategoryDao extends AbstractDao<BaseCategory, Long> {

    public static final String TABLENAME = "BASE_CATEGORY";
 
    /**
     * Properties of entity BaseCategory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    

    public static class Properties {
        /**
         * Ordinal and column name must match this field's position in createTable and readEntity;
         * true marks the primary key.
         */
        public final static Property CategoryID = new Property(0, long.class, "categoryID", true, "CATEGORY_ID");
        public final static Property Type = new Property(1, byte.class, "type", false, "TYPE");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property SyncTime = new Property(3, long.class, "syncTime", false, "SYNC_TIME");
        
        public final static Property NotifyUpdateTime = new Property(4, long.class, "notifyUpdateTime", false, "NOTIFY_UPDATE_TIME");
        public final static Property Sort = new Property(5, int.class, "sort", false, "SORT");
    };

    public BaseCategoryDao(DaoConfig config) {
        super(config);
    }
    
    public BaseCategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing when the table already exists instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'BASE_CATEGORY' (" + //
                "'CATEGORY_ID' INTEGER PRIMARY KEY NOT NULL UNIQUE ," + // 0: categoryID
                "'TYPE' INTEGER NOT NULL ," + // 1: type
                "'NAME' TEXT NOT NULL ," + // 2: name
                "'SYNC_TIME' INTEGER NOT NULL ,"+// 3:  SYNC_TIME

                "'NOTIFY_UPDATE_TIME' INTEGER NOT NULL ,"+ // 4: NOTIFY_UPDATE_TIME
                "'SORT' INTEGER NOT NULL );"); // 5: SORT
    }
 
    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BASE_CATEGORY'";
        db.execSQL(sql);
    }
 
    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BaseCategory entity) {
        // Clearing first keeps no value from an earlier use of the reused statement.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getCategoryID());
        // The byte widens to a long for the INTEGER column, so a negative byte is stored as a
        // negative number.
        stmt.bindLong(2, entity.getType());
        stmt.bindString(3, entity.getName());
        stmt.bindLong(4, entity.getSyncTime());
        stmt.bindLong(5, entity.getNotifyUpdateTime());
        stmt.bindLong(6, entity.getSort());
    }
 
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column 0 is the key, the same column readEntity reads for categoryID.
        return cursor.getLong(offset + 0);
    }    
 
    /** @inheritdoc */
    @Override
    public BaseCategory readEntity(Cursor cursor, int offset) {
		 // Type is read with getShort and narrowed to byte, so a stored value outside -128..127
		 // wraps, e.g. 200 becomes -56.
		 BaseCategory entity = new BaseCategory( //
            cursor.getLong(offset + 0), // categoryID
            (byte) cursor.getShort(offset + 1), // type
            cursor.getString(offset + 2), // name
            cursor.getLong(offset + 3), // syncTime
            cursor.getLong(offset + 4), // notifyUpdateTime
            cursor.getInt(offset + 5) // sort
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BaseCategory entity, int offset) {
        entity.setCategoryID(cursor.getLong(offset + 0));
        entity.setType((byte) cursor.getShort(offset + 1));
        entity.setName(cursor.getString(offset + 2));
        entity.setSyncTime(cursor.getLong(offset + 3));
        
        entity.setNotifyUpdateTime(cursor.getLong(offset + 4));
        entity.setSort(cursor.getInt(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(BaseCategory entity, long rowId) {
        // In SQLite an INTEGER PRIMARY KEY is the rowid, so rowId equals the categoryID bound on
        // insert and this writes it back.
        entity.setCategoryID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BaseCategory entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getCategoryID();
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
