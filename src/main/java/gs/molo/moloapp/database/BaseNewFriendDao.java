/*
 * Maps BaseNewFriend to BASE_NEW_FRIEND, a table whose only column, MOLO_ID, is the primary key.
 * AbstractDao binds that one value on insert and reads it back from cursors through readKey and
 * readEntity. After an insert it copies SQLite's row id into moloID. Because key and data share
 * the one column, an entity carries nothing beyond its key.
 */
package gs.molo.moloapp.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "BASE_NEW_FRIEND".
*/
public class BaseNewFriendDao extends AbstractDao<BaseNewFriend, Long> {

    public static final String TABLENAME = "BASE_NEW_FRIEND";

    /**
     * Properties of entity BaseNewFriend.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties{

        /**
         * Ordinal 0 and the primary-key flag make this the only column and the key at once.
         */
        public final static Property MoloID = new Property(0, long.class, "moloID", true, "MOLO_ID");
    }


    public BaseNewFriendDao(DaoConfig config) {
        super(config);
    }
    
    public BaseNewFriendDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // As an INTEGER PRIMARY KEY this column aliases the rowid, so inserting a moloID that is
        // already stored fails the primary key constraint.
        db.execSQL("CREATE TABLE " + constraint + "'BASE_NEW_FRIEND' (" + //
                "'MOLO_ID' INTEGER PRIMARY KEY NOT NULL UNIQUE );"); // 0: moloID
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BASE_NEW_FRIEND'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BaseNewFriend entity) {
        stmt.clearBindings();

        // The one parameter, at index 1, is the key itself.
        stmt.bindLong(1, entity.getMoloID());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Same column 0 that readEntity reads, since the key is the entity's only value.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BaseNewFriend readEntity(Cursor cursor, int offset) {
        BaseNewFriend entity = new BaseNewFriend( //
            cursor.getLong(offset + 0) // moloID
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BaseNewFriend entity, int offset) {
        entity.setMoloID(cursor.getLong(offset + 0));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(BaseNewFriend entity, long rowId) {
        // moloID is always bound explicitly and aliases the rowid, so rowId equals the value just
        // inserted; e.g. inserting 42 gives rowId 42.
        entity.setMoloID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BaseNewFriend entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getMoloID();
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
