/*
 * Maps BaseUser entities to and from the BASE_USER SQLite table for greenDAO's AbstractDao, keyed
 * by the long playerID. The Properties ordinals, the column order in createTable, the 1-based bind
 * indexes in bindValues and the cursor offsets in both readEntity methods all describe the same
 * 22-column layout, so a column added or moved must be changed in all four places together.
 * AbstractDao calls bindValues to fill insert statements, readEntity and readKey to build entities
 * from query rows, and updateKeyAfterInsert to copy the new row id back into the entity.
 */
package gs.molo.moloapp.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "BASE_USER".
*/
public class BaseUserDao extends AbstractDao<BaseUser, Long> {

    /**
     * createTable and dropTable write the table name as a literal rather than reading this
     * constant, so renaming the table means changing all three.
     */
    public static final String TABLENAME = "BASE_USER";

    /**
     * Properties of entity BaseUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument of each Property is its column ordinal, equal to its cursor offset in
         * readEntity and one less than its bind index in bindValues. Only PlayerID passes true as
         * the primary-key flag.
         */
        public final static Property PlayerID = new Property(0, long.class, "playerID", true, "PLAYER_ID");
        public final static Property Moloid = new Property(1, long.class, "moloid", false, "MOLOID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property CustomName = new Property(3, String.class, "customName", false, "CUSTOM_NAME");
        public final static Property ShowName = new Property(4, String.class, "showName", false, "SHOW_NAME");
        public final static Property Status = new Property(5, String.class, "status", false, "STATUS");
        public final static Property SerivceID = new Property(6, int.class, "serivceID", false, "SERIVCE_ID");
        public final static Property MoloKey = new Property(7, String.class, "moloKey", false, "MOLO_KEY");
        public final static Property ChatroomKey = new Property(8, String.class, "chatroomKey", false, "CHATROOM_KEY");
        public final static Property RelationType = new Property(9, int.class, "relationType", false, "RELATION_TYPE");
        public final static Property ClassID = new Property(10, int.class, "classID", false, "CLASS_ID");
        public final static Property CreateTime = new Property(11, long.class, "createTime", false, "CREATE_TIME");
        public final static Property SyncTime = new Property(12, long.class, "syncTime", false, "SYNC_TIME");
        public final static Property NotifyUpdateTime = new Property(13, long.class, "notifyUpdateTime", false, "NOTIFY_UPDATE_TIME");
        public final static Property AddFriendTime = new Property(14, long.class, "addFriendTime", false, "ADD_FRIEND_TIME");
        public final static Property HeadCT = new Property(15, long.class, "headCT", false, "HEAD_CT");
        /**
         * IsFavorite and NeedNotifyMsg are booleans and AddBy is a byte, but all three are stored
         * in INTEGER columns.
         */
        public final static Property IsFavorite = new Property(16, boolean.class, "isFavorite", false, "IS_FAVORITE");
        public final static Property Intro = new Property(17, String.class, "intro", false, "INTRO");
        public final static Property AddBy = new Property(18, byte.class, "addBy", false, "ADD_BY");
        public final static Property CountryCode = new Property(19, int.class, "countryCode", false, "COUNTRY_CODE");
        public final static Property PhoneNumber = new Property(20, long.class, "phoneNumber", false, "PHONE_NUMBER");
        public final static Property NeedNotifyMsg = new Property(21, boolean.class, "needNotifyMsg", false, "NEED_NOTIFY_MSG");
    };


    public BaseUserDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the one-argument constructor, but also hands the DaoSession to AbstractDao.
     */
    public BaseUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, running this on a database that already has the table does nothing
        // instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PLAYER_ID is declared INTEGER PRIMARY KEY, which in SQLite makes it an alias of the
        // rowid. Columns backed by Java primitives are NOT NULL, while String columns stay
        // nullable, matching the null handling in bindValues and readEntity.
        db.execSQL("CREATE TABLE " + constraint + "'BASE_USER' (" +
                "'PLAYER_ID' INTEGER PRIMARY KEY NOT NULL UNIQUE ," + // 0: playerID
                "'MOLOID' INTEGER NOT NULL ," + // 1: moloid
                "'NAME' TEXT," + // 2: name
                "'CUSTOM_NAME' TEXT," + // 3: customName
                "'SHOW_NAME' TEXT," + // 4: showName
                "'STATUS' TEXT," + // 5: status
                "'SERIVCE_ID' INTEGER NOT NULL ," + // 6: serivceID
                "'MOLO_KEY' TEXT," + // 7: moloKey
                "'CHATROOM_KEY' TEXT," + // 8: chatroomKey
                "'RELATION_TYPE' INTEGER NOT NULL ," + // 9: relationType
                "'CLASS_ID' INTEGER NOT NULL ," + // 10: classID
                "'CREATE_TIME' INTEGER NOT NULL ," + // 11: createTime
                "'SYNC_TIME' INTEGER NOT NULL ," + // 12: syncTime
                "'NOTIFY_UPDATE_TIME' INTEGER NOT NULL ," + // 13: notifyUpdateTime
                "'ADD_FRIEND_TIME' INTEGER NOT NULL ," + // 14: addFriendTime
                "'HEAD_CT' INTEGER NOT NULL ," + // 15: headCT
                "'IS_FAVORITE' INTEGER NOT NULL ," + // 16: isFavorite
                "'INTRO' TEXT," + // 17: intro
                "'ADD_BY' INTEGER NOT NULL ," + // 18: addBy
                "'COUNTRY_CODE' INTEGER NOT NULL ," + // 19: countryCode
                "'PHONE_NUMBER' INTEGER NOT NULL ," + // 20: phoneNumber
                "'NEED_NOTIFY_MSG' INTEGER NOT NULL );"); // 21: needNotifyMsg
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, the statement fails when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BASE_USER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BaseUser entity) {
        // The statement is reused across entities, so its bindings are cleared first. Any string
        // left unbound below then goes in as SQL NULL rather than keeping the previous entity's
        // value.
        stmt.clearBindings();
 
        // Bind indexes are 1-based, so each column's index is its Property ordinal plus one;
        // PlayerID, ordinal 0, goes to index 1.
        stmt.bindLong(1, entity.getPlayerID());
        stmt.bindLong(2, entity.getMoloid());
 
        // Null strings are skipped rather than bound, and the earlier clearBindings call leaves
        // them NULL.
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String customName = entity.getCustomName();
        if (customName != null) {
            stmt.bindString(4, customName);
        }
 
        String showName = entity.getShowName();
        if (showName != null) {
            stmt.bindString(5, showName);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(6, status);
        }
        stmt.bindLong(7, entity.getSerivceID());
 
        String moloKey = entity.getMoloKey();
        if (moloKey != null) {
            stmt.bindString(8, moloKey);
        }
 
        String chatroomKey = entity.getChatroomKey();
        if (chatroomKey != null) {
            stmt.bindString(9, chatroomKey);
        }
        stmt.bindLong(10, entity.getRelationType());
        stmt.bindLong(11, entity.getClassID());
        stmt.bindLong(12, entity.getCreateTime());
        stmt.bindLong(13, entity.getSyncTime());
        stmt.bindLong(14, entity.getNotifyUpdateTime());
        stmt.bindLong(15, entity.getAddFriendTime());
        stmt.bindLong(16, entity.getHeadCT());
        // Booleans are written as 1 or 0. A favorite user writes 1 here, and readEntity turns it
        // back into true through getShort != 0.
        stmt.bindLong(17, entity.getIsFavorite() ? 1L: 0L);
 
        String intro = entity.getIntro();
        if (intro != null) {
            stmt.bindString(18, intro);
        }
        // The byte widens to a long, so an addBy of -5 is written as -5 and comes back unchanged
        // through the short-to-byte cast in readEntity.
        stmt.bindLong(19, entity.getAddBy());
        stmt.bindLong(20, entity.getCountryCode());
        stmt.bindLong(21, entity.getPhoneNumber());
        stmt.bindLong(22, entity.getNeedNotifyMsg() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    public Long getKey(BaseUser entity) {
        // A null entity gives a null key instead of throwing; otherwise the primitive playerID is
        // boxed.
        if(entity != null) {
            return entity.getPlayerID();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao refresh an existing instance in place through the
        // three-argument readEntity.
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public BaseUser readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, so the same mapping works when
        // its columns do not start at position 0. Each nullable TEXT column is checked with isNull
        // so that SQL NULL becomes a null String.
        BaseUser entity = new BaseUser(
            cursor.getLong(offset + 0), // playerID
            cursor.getLong(offset + 1), // moloid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // customName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // showName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // status
            cursor.getInt(offset + 6), // serivceID
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // moloKey
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // chatroomKey
            cursor.getInt(offset + 9), // relationType
            cursor.getInt(offset + 10), // classID
            cursor.getLong(offset + 11), // createTime
            cursor.getLong(offset + 12), // syncTime
            cursor.getLong(offset + 13), // notifyUpdateTime
            cursor.getLong(offset + 14), // addFriendTime
            cursor.getLong(offset + 15), // headCT
            cursor.getShort(offset + 16) != 0, // isFavorite
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // intro
            (byte) cursor.getShort(offset + 18), // addBy
            cursor.getInt(offset + 19), // countryCode
            cursor.getLong(offset + 20), // phoneNumber
            cursor.getShort(offset + 21) != 0 // needNotifyMsg
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BaseUser entity, int offset) {
        // Overwrites every field of the given entity from the row, the key included, using the
        // same offsets as the constructor-based readEntity above; the two must stay in step.
        entity.setPlayerID(cursor.getLong(offset + 0));
        entity.setMoloid(cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCustomName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setShowName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStatus(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSerivceID(cursor.getInt(offset + 6));
        entity.setMoloKey(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setChatroomKey(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRelationType(cursor.getInt(offset + 9));
        entity.setClassID(cursor.getInt(offset + 10));
        entity.setCreateTime(cursor.getLong(offset + 11));
        entity.setSyncTime(cursor.getLong(offset + 12));
        entity.setNotifyUpdateTime(cursor.getLong(offset + 13));
        entity.setAddFriendTime(cursor.getLong(offset + 14));
        entity.setHeadCT(cursor.getLong(offset + 15));
        entity.setIsFavorite(cursor.getShort(offset + 16) != 0);
        entity.setIntro(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        // getShort followed by a byte cast restores the -128 to 127 values that bindValues writes.
        // A larger stored value such as 200 would wrap to -56.
        entity.setAddBy((byte) cursor.getShort(offset + 18));
        entity.setCountryCode(cursor.getInt(offset + 19));
        entity.setPhoneNumber(cursor.getLong(offset + 20));
        entity.setNeedNotifyMsg(cursor.getShort(offset + 21) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(BaseUser entity, long rowId) {
        // PLAYER_ID aliases the rowid, so the row id SQLite returns after an insert is the player
        // ID, and the entity is given that value. Inserting with playerID 42 yields rowId 42.
        entity.setPlayerID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first mapped column, PLAYER_ID, at offset + 0.
        return cursor.getLong(offset + 0);
    }    
    
}
