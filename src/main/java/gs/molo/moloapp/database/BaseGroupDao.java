/*
 * Moves BaseGroup objects to and from BASE_GROUP for greenDAO. bindValues writes the seven fields
 * into a statement in column order, readEntity builds or refills a group from a cursor row, and
 * readKey and getKey both yield the gid. Because the key is a TEXT column that the entity always
 * supplies, nothing is copied back from SQLite after an insert. The Properties ordinals, the
 * schema, the bind indexes and the cursor offsets must stay in the same order.
 */
package gs.molo.moloapp.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Maps BaseGroup to BASE_GROUP. It is keyed by the String gid, so the SQLite row id is never used
 * as the key.
 */
public class BaseGroupDao extends AbstractDao<BaseGroup, String> {

    public static final String TABLENAME = "BASE_GROUP";

    /**
     * Properties of entity BaseGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Gid is flagged as the primary key; its ordinal 0 is also the cursor offset readKey uses.
         */
        public final static Property Gid = new Property(0, String.class, "gid", true, "GID");
        public final static Property Type = new Property(1, byte.class, "type", false, "TYPE");
        public final static Property Icon = new Property(2, long.class, "icon", false, "ICON");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property MemberCount = new Property(4, int.class, "memberCount", false, "MEMBER_COUNT");
        public final static Property NeedNotifyMsg = new Property(5, boolean.class, "needNotifyMsg", false, "NEED_NOTIFY_MSG");
        public final static Property AuthCode = new Property(6, String.class, "authCode", false, "AUTH_CODE");
    };

    public BaseGroupDao(DaoConfig config) {
        super(config);
    }

    public BaseGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // when the table is already there; with false it fails on an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'BASE_GROUP' (" + //
                "'GID' TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: gid
                "'TYPE' INTEGER NOT NULL ," + // 1: type
                "'ICON' INTEGER NOT NULL ," + // 2: icon
                "'NAME' TEXT," + // 3: name
                "'MEMBER_COUNT' INTEGER NOT NULL ," + // 4: memberCount
                "'NEED_NOTIFY_MSG' INTEGER NOT NULL ," + // 5: needNotifyMsg
                "'AUTH_CODE' TEXT);"); // 6: authCode
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BASE_GROUP'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, BaseGroup entity) {
        // Needed because name and authCode are skipped when null; clearing makes them NULL instead
        // of leaving values from an earlier bind.
        stmt.clearBindings();
        // gid is bound without a null check, so a group must have a gid before it is saved; the
        // column is NOT NULL.
        stmt.bindString(1, entity.getGid());
        stmt.bindLong(2, entity.getType());
        stmt.bindLong(3, entity.getIcon());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        stmt.bindLong(5, entity.getMemberCount());
        // needNotifyMsg true becomes 1 and false 0.
        stmt.bindLong(6, entity.getNeedNotifyMsg() ? 1l: 0l);
 
        String authCode = entity.getAuthCode();
        if (authCode != null) {
            stmt.bindString(7, authCode);
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(BaseGroup entity) {
        if(entity != null) {
            return entity.getGid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public BaseGroup readEntity(Cursor cursor, int offset) {
        // name and authCode are checked with isNull so a NULL column comes back as a null field;
        // type is narrowed from a short, so only values in byte range round-trip unchanged.
        BaseGroup entity = new BaseGroup( //
            cursor.getString(offset + 0), // gid
            (byte) cursor.getShort(offset + 1), // type
            cursor.getLong(offset + 2), // icon
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.getInt(offset + 4), // memberCount
            cursor.getShort(offset + 5) != 0, // needNotifyMsg
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // authCode
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BaseGroup entity, int offset) {
        entity.setGid(cursor.getString(offset + 0));
        entity.setType((byte) cursor.getShort(offset + 1));
        entity.setIcon(cursor.getLong(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMemberCount(cursor.getInt(offset + 4));
        entity.setNeedNotifyMsg(cursor.getShort(offset + 5) != 0);
        entity.setAuthCode(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset + 0);
    }    
 
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(BaseGroup entity, long rowId) {
        // The rowid is ignored: a group's key is its gid, so for gid "g1" inserted as rowid 5 the
        // key stays "g1".
        return entity.getGid();
    }

}
