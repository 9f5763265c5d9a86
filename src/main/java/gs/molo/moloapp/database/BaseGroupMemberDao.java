/*
 * Moves BaseGroupMember objects to and from BASE_GROUP_MEMBER for greenDAO. bindValues writes the
 * nine fields into a statement, readEntity builds or refills a member from a cursor row, and
 * updateKeyAfterInsert writes the rowid SQLite assigned back into the entity's id. attachEntity
 * adds the one step the other DAOs here lack: it hands each attached member the DaoSession, which
 * getChatUserInfo needs to load BaseChatUserInfo. The column order in Properties, the schema, the
 * bind indexes and the cursor offsets must agree.
 */
package gs.molo.moloapp.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Maps BaseGroupMember to BASE_GROUP_MEMBER. The key is the INTEGER PRIMARY KEY column "_id",
 * which is an alias for the SQLite rowid. Loaded members are given the session so that their
 * BaseChatUserInfo can be resolved.
 */
public class BaseGroupMemberDao extends AbstractDao<BaseGroupMember, Long> {

    public static final String TABLENAME = "BASE_GROUP_MEMBER";

    /**
     * Properties of entity BaseGroupMember.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is a nullable Long and maps to "_id", the column that stands for the rowid.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Gid = new Property(1, String.class, "gid", false, "GID");
        public final static Property MoloKey = new Property(2, String.class, "moloKey", false, "MOLO_KEY");
        public final static Property State = new Property(3, byte.class, "state", false, "STATE");
        public final static Property LastRead = new Property(4, long.class, "lastRead", false, "LAST_READ");
        public final static Property ChangeStateTime = new Property(5, long.class, "changeStateTime", false, "CHANGE_STATE_TIME");
        public final static Property ReadStart = new Property(6, long.class, "readStart", false, "READ_START");
        public final static Property ReadEnd = new Property(7, long.class, "readEnd", false, "READ_END");
        public final static Property Permission = new Property(8, byte.class, "permission", false, "PERMISSION");
    };

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null
     * and attached members get a null session, so their chatUserInfo is never loaded from the
     * database.
     */
    private DaoSession daoSession;

    public BaseGroupMemberDao(DaoConfig config) {
        super(config);
    }

    public BaseGroupMemberDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // GID and MOLO_KEY are NOT NULL, so a member needs both before it is inserted.
        db.execSQL("CREATE TABLE " + constraint + "'BASE_GROUP_MEMBER' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'GID' TEXT NOT NULL ," + // 1: gid
                "'MOLO_KEY' TEXT NOT NULL ," + // 2: moloKey
                "'STATE' INTEGER NOT NULL ," + // 3: state
                "'LAST_READ' INTEGER NOT NULL ," + // 4: lastRead
                "'CHANGE_STATE_TIME' INTEGER NOT NULL ," + // 5: changeStateTime
                "'READ_START' INTEGER NOT NULL ," + // 6: readStart
                "'READ_END' INTEGER NOT NULL ," + // 7: readEnd
                "'PERMISSION' INTEGER NOT NULL );"); // 8: permission
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BASE_GROUP_MEMBER'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, BaseGroupMember entity) {
        stmt.clearBindings();
 
        // A null id is left unbound, and clearBindings makes it NULL, so the insert gets a
        // generated key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // gid and moloKey are bound without a null check, matching their NOT NULL columns.
        stmt.bindString(2, entity.getGid());
        stmt.bindString(3, entity.getMoloKey());
        // state and permission are bytes widened to long, so a byte -1 is stored as -1.
        stmt.bindLong(4, entity.getState());
        stmt.bindLong(5, entity.getLastRead());
        stmt.bindLong(6, entity.getChangeStateTime());
        stmt.bindLong(7, entity.getReadStart());
        stmt.bindLong(8, entity.getReadEnd());
        stmt.bindLong(9, entity.getPermission());
    }

    @Override
    protected void attachEntity(BaseGroupMember entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BaseGroupMember entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public BaseGroupMember readEntity(Cursor cursor, int offset) {
        // Offset 0 is checked with isNull because _id maps to a Long; the byte columns are read as
        // short and narrowed.
        BaseGroupMember entity = new BaseGroupMember( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // gid
            cursor.getString(offset + 2), // moloKey
            (byte) cursor.getShort(offset + 3), // state
            cursor.getLong(offset + 4), // lastRead
            cursor.getLong(offset + 5), // changeStateTime
            cursor.getLong(offset + 6), // readStart
            cursor.getLong(offset + 7), // readEnd
            (byte) cursor.getShort(offset + 8) // permission
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BaseGroupMember entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGid(cursor.getString(offset + 1));
        entity.setMoloKey(cursor.getString(offset + 2));
        entity.setState((byte) cursor.getShort(offset + 3));
        entity.setLastRead(cursor.getLong(offset + 4));
        entity.setChangeStateTime(cursor.getLong(offset + 5));
        entity.setReadStart(cursor.getLong(offset + 6));
        entity.setReadEnd(cursor.getLong(offset + 7));
        entity.setPermission((byte) cursor.getShort(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL _id, in step with the nullable Long key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
 
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(BaseGroupMember entity, long rowId) {
        // Example: a member with id null binds NULL, SQLite assigns rowid 7, and this sets id to 7
        // and returns it; a member saved with id 5 keeps 5, since the bound value becomes the
        // rowid.
        entity.setId(rowId);
        return rowId;
    }

}
