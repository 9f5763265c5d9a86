/*
 * Moves BaseVipCard objects to and from BASE_VIP_CARD. bindValues writes the nineteen fields into
 * a statement, skipping every null one, and the readEntity methods rebuild or refill a card from a
 * cursor row, turning each NULL column back into a null field. Because every field except moloKey
 * is boxed, a value never set survives the round trip as null rather than becoming 0 or false. The
 * key is moloKey, so readKey, getKey and updateKeyAfterInsert all return it and the rowid is not
 * kept. Properties, the schema, bind indexes and cursor offsets share one column order.
 */
package gs.molo.moloapp.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "BASE_VIP_CARD". It is keyed by the String moloKey of the card, so the SQLite row
 * id is never used as the key. Every other column is nullable, like the boxed entity fields.
 */
public class BaseVipCardDao extends AbstractDao<BaseVipCard, String> {

    public static final String TABLENAME = "BASE_VIP_CARD";

    /**
     * Properties of entity BaseVipCard.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * MoloKey, ordinal 0, is the primary key; every other property uses a boxed type so that
         * its column can hold NULL.
         */
        public final static Property MoloKey = new Property(0, String.class, "moloKey", true, "MOLO_KEY");
        public final static Property Moloid = new Property(1, Long.class, "moloid", false, "MOLOID");
        public final static Property ServiceID = new Property(2, Integer.class, "serviceID", false, "SERVICE_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Qrcode = new Property(4, String.class, "qrcode", false, "QRCODE");
        public final static Property StoreName = new Property(5, String.class, "storeName", false, "STORE_NAME");
        public final static Property Intro = new Property(6, String.class, "intro", false, "INTRO");
        public final static Property Url = new Property(7, String.class, "url", false, "URL");
        public final static Property Addr = new Property(8, String.class, "addr", false, "ADDR");
        public final static Property CardImage = new Property(9, Long.class, "cardImage", false, "CARD_IMAGE");
        /**
         * Activity, ShowOrder, IsFavorite, State, Sort and Point are Integer fields stored in
         * INTEGER columns; each ordinal is the cursor offset, one less than the bind index.
         */
        public final static Property Activity = new Property(10, Integer.class, "activity", false, "ACTIVITY");
        public final static Property AddTime = new Property(11, Long.class, "addTime", false, "ADD_TIME");
        public final static Property ShowOrder = new Property(12, Integer.class, "showOrder", false, "SHOW_ORDER");
        public final static Property IsFavorite = new Property(13, Integer.class, "isFavorite", false, "IS_FAVORITE");
        public final static Property State = new Property(14, Integer.class, "state", false, "STATE");
        public final static Property Phone = new Property(15, String.class, "phone", false, "PHONE");
        /**
         * IsNew is a Boolean kept in an INTEGER column as 1, 0 or NULL.
         */
        public final static Property IsNew = new Property(16, Boolean.class, "isNew", false, "IS_NEW");
        public final static Property Sort = new Property(17, Integer.class, "sort", false, "SORT");
        public final static Property Point = new Property(18, Integer.class, "point", false, "POINT");
    };

    public BaseVipCardDao(DaoConfig config) {
        super(config);
    }

    public BaseVipCardDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists true adds IF NOT EXISTS, so creating an existing table does nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only MOLO_KEY carries NOT NULL; the other eighteen columns have no constraint, matching
        // the null checks in bindValues.
        db.execSQL("CREATE TABLE " + constraint + "'BASE_VIP_CARD' (" + //
                "'MOLO_KEY' TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: moloKey
                "'MOLOID' INTEGER," + // 1: moloid
                "'SERVICE_ID' INTEGER," + // 2: serviceID
                "'NAME' TEXT," + // 3: name
                "'QRCODE' TEXT," + // 4: qrcode
                "'STORE_NAME' TEXT," + // 5: storeName
                "'INTRO' TEXT," + // 6: intro
                "'URL' TEXT," + // 7: url
                "'ADDR' TEXT," + // 8: addr
                "'CARD_IMAGE' INTEGER," + // 9: cardImage
                "'ACTIVITY' INTEGER," + // 10: activity
                "'ADD_TIME' INTEGER," + // 11: addTime
                "'SHOW_ORDER' INTEGER," + // 12: showOrder
                "'IS_FAVORITE' INTEGER," + // 13: isFavorite
                "'STATE' INTEGER," + // 14: state
                "'PHONE' TEXT," + // 15: phone
                "'IS_NEW' INTEGER," + // 16: isNew
                "'SORT' INTEGER," + // 17: sort
                "'POINT' INTEGER);"); // 18: point
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false the DROP fails when the table is missing; with true it is skipped.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BASE_VIP_CARD'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BaseVipCard entity) {
        // Clearing is required because every null field below is skipped rather than bound;
        // cleared parameters are NULL, so a value bound for an earlier card on a reused statement
        // cannot carry over into this one.
        stmt.clearBindings();
        // moloKey is bound with no null check, so a card must have its key set before it is saved;
        // the column is NOT NULL.
        stmt.bindString(1, entity.getMoloKey());
 
        // Example: moloid 5 binds 5 at index 2, moloid null leaves index 2 NULL; the same pattern
        // repeats for each nullable field.
        Long moloid = entity.getMoloid();
        if (moloid != null) {
            stmt.bindLong(2, moloid);
        }
 
        Integer serviceID = entity.getServiceID();
        if (serviceID != null) {
            // serviceID is an Integer widened to long for the bind and read back with getInt.
            stmt.bindLong(3, serviceID);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String qrcode = entity.getQrcode();
        if (qrcode != null) {
            stmt.bindString(5, qrcode);
        }
 
        String storeName = entity.getStoreName();
        if (storeName != null) {
            stmt.bindString(6, storeName);
        }
 
        String intro = entity.getIntro();
        if (intro != null) {
            stmt.bindString(7, intro);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(8, url);
        }
 
        String addr = entity.getAddr();
        if (addr != null) {
            stmt.bindString(9, addr);
        }
 
        Long cardImage = entity.getCardImage();
        if (cardImage != null) {
            // cardImage and addTime are Long fields and use the full long range.
            stmt.bindLong(10, cardImage);
        }
 
        Integer activity = entity.getActivity();
        if (activity != null) {
            stmt.bindLong(11, activity);
        }
 
        Long addTime = entity.getAddTime();
        if (addTime != null) {
            stmt.bindLong(12, addTime);
        }
 
        Integer showOrder = entity.getShowOrder();
        if (showOrder != null) {
            stmt.bindLong(13, showOrder);
        }
 
        Integer isFavorite = entity.getIsFavorite();
        if (isFavorite != null) {
            stmt.bindLong(14, isFavorite);
        }
 
        Integer state = entity.getState();
        if (state != null) {
            stmt.bindLong(15, state);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            // phone is a TEXT column, so it keeps any leading zeros or plus sign that a numeric
            // column would drop.
            stmt.bindString(16, phone);
        }
 
        Boolean isNew = entity.getIsNew();
        if (isNew != null) {
            // The three states map to 1, 0 and NULL, so an unset isNew stays distinct from false.
            stmt.bindLong(17, isNew ? 1l: 0l);
        }
 
        Integer sort = entity.getSort();
        if (sort != null) {
            stmt.bindLong(18, sort);
        }
 
        Integer point = entity.getPoint();
        if (point != null) {
            stmt.bindLong(19, point);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the key straight from the first column at offset; moloKey is never NULL in a
        // stored row.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BaseVipCard readEntity(Cursor cursor, int offset) {
        // offset is the index of the first card column in the cursor, so the same code reads a row
        // whose card columns follow other columns.
        BaseVipCard entity = new BaseVipCard( //
            cursor.getString(offset + 0), // moloKey
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // moloid
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // serviceID
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // qrcode
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // storeName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // intro
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // url
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // addr
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // cardImage
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // activity
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // addTime
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // showOrder
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // isFavorite
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // state
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // phone
            cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0, // isNew
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // sort
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18) // point
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BaseVipCard entity, int offset) {
        // Refills an existing object in place; every field is overwritten, with null where the
        // column is NULL, so no earlier value is kept.
        entity.setMoloKey(cursor.getString(offset + 0));
        // isNull is checked first because getLong and getInt return a primitive, never null, so a
        // NULL column would otherwise come back as a number.
        entity.setMoloid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setServiceID(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setQrcode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStoreName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIntro(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAddr(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCardImage(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setActivity(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setAddTime(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setShowOrder(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setIsFavorite(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setState(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setPhone(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        // Any nonzero stored value reads back as true; for example 2 becomes true, 0 false, NULL
        // null.
        entity.setIsNew(cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0);
        entity.setSort(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setPoint(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(BaseVipCard entity, long rowId) {
        // The rowid is not used: the card's key is the moloKey it already carries, so a card with
        // moloKey "k" inserted as rowid 12 still has key "k".
        return entity.getMoloKey();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(BaseVipCard entity) {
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
        return true;
    }
    
}
