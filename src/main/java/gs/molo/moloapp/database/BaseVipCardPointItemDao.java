/*
 * Maps BaseVipCardPointItem objects to rows of a seven-column SQLite table so that greenDAO's
 * AbstractDao can insert, update and load them. createTable and dropTable run the table DDL.
 * bindValues writes an entity's fields into a prepared statement, and the two readEntity methods
 * read them back from a cursor starting at a column offset. readKey, getKey and
 * updateKeyAfterInsert treat itemID as the row key. The column order in Properties, the CREATE
 * statement, bindValues and readEntity must match, because each addresses columns by position
 * alone.
 */
package gs.molo.moloapp.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "BASE_VIP_CARD_POINT_ITEM".
 */
public class BaseVipCardPointItemDao extends AbstractDao<BaseVipCardPointItem, Long> {

    public static final String TABLENAME = "BASE_VIP_CARD_POINT_ITEM";

    /**
     * Properties of entity BaseVipCardPointItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set; itemID is a primitive long, so it is never null
         * and bindValues always binds it.
         */
        public final static Property ItemID = new Property(0, long.class, "itemID", true, "ITEM_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Point = new Property(2, Integer.class, "point", false, "POINT");
        public final static Property TimeStart = new Property(3, Long.class, "timeStart", false, "TIME_START");
        public final static Property TimeEnd = new Property(4, Long.class, "timeEnd", false, "TIME_END");
        public final static Property Stock = new Property(5, Integer.class, "stock", false, "STOCK");
        /**
         * Stored as INTEGER and read back with getShort and then a byte cast, so a stored 200
         * comes back as -56; values written through bindValues stay in -128..127 and round-trip
         * unchanged.
         */
        public final static Property LimitCount = new Property(6, Byte.class, "limitCount", false, "LIMIT_COUNT");
    }


    public BaseVipCardPointItemDao(DaoConfig config) {
        super(config);
    }
    
    public BaseVipCardPointItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With IF NOT EXISTS the statement is a no-op on an existing table instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because ITEM_ID is an INTEGER PRIMARY KEY, SQLite makes it an alias of the rowid, so the
        // row id an insert reports equals the item id.
        db.execSQL("CREATE TABLE " + constraint + "'BASE_VIP_CARD_POINT_ITEM' (" +
                "'ITEM_ID' INTEGER PRIMARY KEY NOT NULL UNIQUE ," + // 0: itemID
                "'NAME' TEXT," + // 1: name
                "'POINT' INTEGER," + // 2: point
                "'TIME_START' INTEGER," + // 3: timeStart
                "'TIME_END' INTEGER," + // 4: timeEnd
                "'STOCK' INTEGER," + // 5: stock
                "'LIMIT_COUNT' INTEGER);"); // 6: limitCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BASE_VIP_CARD_POINT_ITEM'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BaseVipCardPointItem entity) {
        // The statement is reused across entities, and null fields skip their bind below; without
        // clearing, a slot would keep the previous entity's value instead of binding NULL.
        stmt.clearBindings();
 
        // Bind indices are 1-based while Property ordinals and cursor offsets are 0-based: ordinal
        // 0 binds at index 1, ordinal 6 at index 7.
        stmt.bindLong(1, entity.getItemID());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Integer point = entity.getPoint();
        if (point != null) {
            stmt.bindLong(3, point);
        }
 
        Long timeStart = entity.getTimeStart();
        if (timeStart != null) {
            stmt.bindLong(4, timeStart);
        }
 
        Long timeEnd = entity.getTimeEnd();
        if (timeEnd != null) {
            stmt.bindLong(5, timeEnd);
        }
 
        Integer stock = entity.getStock();
        if (stock != null) {
            stmt.bindLong(6, stock);
        }
 
        Byte limitCount = entity.getLimitCount();
        if (limitCount != null) {
            stmt.bindLong(7, limitCount);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, which is non-zero when the
        // row also carries columns of other tables.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BaseVipCardPointItem readEntity(Cursor cursor, int offset) {
        // Each nullable column is tested with isNull first, because the primitive getters cannot
        // return null and a NULL column would otherwise come back as a number.
        BaseVipCardPointItem entity = new BaseVipCardPointItem(
            cursor.getLong(offset + 0), // itemID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // point
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // timeStart
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // timeEnd
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // stock
            cursor.isNull(offset + 6) ? null : (byte) cursor.getShort(offset + 6) // limitCount
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BaseVipCardPointItem entity, int offset) {
        // Overwrites every field of an existing entity in place, in the same column order as the
        // constructor form above.
        entity.setItemID(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPoint(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setTimeStart(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setTimeEnd(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setStock(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setLimitCount(cursor.isNull(offset + 6) ? null : (byte) cursor.getShort(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(BaseVipCardPointItem entity, long rowId) {
        // rowId equals ITEM_ID because of the primary-key alias, so writing it back keeps the
        // entity's key in step with its stored row.
        entity.setItemID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BaseVipCardPointItem entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getItemID();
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
