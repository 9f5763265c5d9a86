/*
 * Moves BaseContact objects to and from the BASE_CONTACT table for greenDAO. bindValues writes an
 * entity's fields into a prepared statement in column order, readEntity builds or refills one from
 * a cursor row, and the key methods tie contactID to the row. CONTACT_ID is an INTEGER PRIMARY
 * KEY, so it doubles as the SQLite rowid, and updateKeyAfterInsert copies the rowid back onto the
 * entity. Properties, createTable, bindValues and readEntity must all keep the same column order.
 */
package gs.molo.moloapp.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "BASE_CONTACT".
*/
public class BaseContactDao extends AbstractDao<BaseContact, Long> {

    public static final String TABLENAME = "BASE_CONTACT";

    /**
     * Properties of entity BaseContact.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal of each Property is its column index in the table and its cursor offset; the
         * statement bind index is one higher.
         */
        public final static Property ContactID = new Property(0, long.class, "contactID", true, "CONTACT_ID");
        public final static Property CountryCode = new Property(1, int.class, "countryCode", false, "COUNTRY_CODE");
        public final static Property PhoneNumber = new Property(2, long.class, "phoneNumber", false, "PHONE_NUMBER");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property State = new Property(4, byte.class, "state", false, "STATE");
        public final static Property IsFriend = new Property(5, boolean.class, "isFriend", false, "IS_FRIEND");
    };


    public BaseContactDao(DaoConfig config) {
        super(config);
    }
    
    public BaseContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'BASE_CONTACT' (" + //
                "'CONTACT_ID' INTEGER PRIMARY KEY NOT NULL UNIQUE ," + // 0: contactID
                "'COUNTRY_CODE' INTEGER NOT NULL ," + // 1: countryCode
                "'PHONE_NUMBER' INTEGER NOT NULL ," + // 2: phoneNumber
                "'NAME' TEXT," + // 3: name
                "'STATE' INTEGER NOT NULL ," + // 4: state
                "'IS_FRIEND' INTEGER NOT NULL );"); // 5: isFriend
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BASE_CONTACT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BaseContact entity) {
        // Clearing first matters because a null name is skipped below; without it, a name bound
        // for an earlier entity on a reused statement would stay in place.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getContactID());
        stmt.bindLong(2, entity.getCountryCode());
        stmt.bindLong(3, entity.getPhoneNumber());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        stmt.bindLong(5, entity.getState());
        // isFriend is stored as 1 or 0; readEntity treats any nonzero value as true.
        stmt.bindLong(6, entity.getIsFriend() ? 1l: 0l);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BaseContact readEntity(Cursor cursor, int offset) {
        // Offsets are relative to offset, so the entity can be read from a row whose columns start
        // further in; state is read as a short and narrowed to byte, so a stored 300 would come
        // back as 44.
        BaseContact entity = new BaseContact( //
            cursor.getLong(offset + 0), // contactID
            cursor.getInt(offset + 1), // countryCode
            cursor.getLong(offset + 2), // phoneNumber
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            (byte) cursor.getShort(offset + 4), // state
            cursor.getShort(offset + 5) != 0 // isFriend
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BaseContact entity, int offset) {
        entity.setContactID(cursor.getLong(offset + 0));
        entity.setCountryCode(cursor.getInt(offset + 1));
        entity.setPhoneNumber(cursor.getLong(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setState((byte) cursor.getShort(offset + 4));
        entity.setIsFriend(cursor.getShort(offset + 5) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(BaseContact entity, long rowId) {
        // contactID is a primitive and is always bound, so the rowid SQLite reports is the
        // contactID itself; for contactID 42 the row gets rowid 42 and the entity keeps 42.
        entity.setContactID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BaseContact entity) {
        if(entity != null) {
            return entity.getContactID();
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
