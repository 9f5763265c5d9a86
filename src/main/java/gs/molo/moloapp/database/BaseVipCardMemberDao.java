/*
 * Maps BaseVipCardMember objects to rows of BASE_VIP_CARD_MEMBER for the greenDAO framework.
 * createTable and dropTable manage the schema. bindValues writes an entity into a prepared
 * statement, while readEntity and readKey read a cursor row back, with column positions 0 to 2
 * matching the Properties ordinals. A null state or addTime becomes SQL NULL and reads back as
 * null. Because the key is the moloKey string, an insert never takes the row id as key.
 */
package gs.molo.moloapp.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "BASE_VIP_CARD_MEMBER". It is keyed by the member's String moloKey, so the SQLite
 * row id is never used as the key.
 */
public class BaseVipCardMemberDao extends AbstractDao<BaseVipCardMember, String> {

    public static final String TABLENAME = "BASE_VIP_CARD_MEMBER";

    /**
     * Properties of entity BaseVipCardMember.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinals 0 to 2 are the cursor offsets used by readEntity; only MoloKey is flagged
         * as the primary key.
         */
        public final static Property MoloKey = new Property(0, String.class, "moloKey", true, "MOLO_KEY");
        public final static Property State = new Property(1, Integer.class, "state", false, "STATE");
        public final static Property AddTime = new Property(2, Long.class, "addTime", false, "ADD_TIME");
    };

    public BaseVipCardMemberDao(DaoConfig config) {
        super(config);
    }

    public BaseVipCardMemberDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'BASE_VIP_CARD_MEMBER' (" + //
                "'MOLO_KEY' TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: moloKey
                "'STATE' INTEGER," + // 1: state
                "'ADD_TIME' INTEGER);"); // 2: addTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BASE_VIP_CARD_MEMBER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BaseVipCardMember entity) {
        // Bindings are cleared first because the statement is reused; a null field is left
        // unbound, and without the clear it would keep the previous entity's value.
        stmt.clearBindings();
        // Parameter indices start at 1, one above the Properties ordinal; bindString rejects null,
        // so the moloKey must be set before an insert.
        stmt.bindString(1, entity.getMoloKey());
 
        Integer state = entity.getState();
        if (state != null) {
            stmt.bindLong(2, state);
        }
 
        Long addTime = entity.getAddTime();
        if (addTime != null) {
            stmt.bindLong(3, addTime);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's columns, which begin at offset within the
        // cursor row.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BaseVipCardMember readEntity(Cursor cursor, int offset) {
        // The isNull checks keep missing values as null; getInt or getLong alone would turn NULL
        // into 0.
        BaseVipCardMember entity = new BaseVipCardMember( //
            cursor.getString(offset + 0), // moloKey
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // state
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // addTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BaseVipCardMember entity, int offset) {
        entity.setMoloKey(cursor.getString(offset + 0));
        entity.setState(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setAddTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(BaseVipCardMember entity, long rowId) {
        // The SQLite row id is ignored and the entity's own moloKey is returned, since SQLite does
        // not generate this key.
        return entity.getMoloKey();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(BaseVipCardMember entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getMoloKey();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows update calls on rows that already exist.
        return true;
    }
    
}
