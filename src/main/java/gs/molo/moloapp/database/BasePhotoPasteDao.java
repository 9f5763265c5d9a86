/*
 * Maps BasePhotoPaste to BASE_PHOTO_PASTE, a table declared with no primary key, so the key type
 * is Void and every key method returns null. Rows are written and read as five columns in the
 * order shared by Properties, CREATE TABLE, the 1-based bind indexes and the cursor offsets. A
 * column change has to be made in all of these places together.
 */
package gs.molo.moloapp.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "BASE_PHOTO_PASTE".
 */
public class BasePhotoPasteDao extends AbstractDao<BasePhotoPaste, Void> {

    public static final String TABLENAME = "BASE_PHOTO_PASTE";

    /**
     * Properties of entity BasePhotoPaste.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties{

        /**
         * The fourth argument is false for all five properties, so none is treated as a key.
         */
        public final static Property SendMolokey = new Property(0, String.class, "sendMolokey", false, "SEND_MOLOKEY");
        public final static Property IconST = new Property(1, long.class, "iconST", false, "ICON_ST");
        public final static Property IconLocation = new Property(2, int.class, "iconLocation", false, "ICON_LOCATION");
        public final static Property Width = new Property(3, int.class, "width", false, "WIDTH");
        public final static Property Height = new Property(4, int.class, "height", false, "HEIGHT");
    }

    public BasePhotoPasteDao(DaoConfig config) {
        super(config);
    }

    public BasePhotoPasteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With no PRIMARY KEY or UNIQUE clause, rows with identical values can be inserted more
        // than once.
        db.execSQL("CREATE TABLE " + constraint + "'BASE_PHOTO_PASTE' (" + //
                "'SEND_MOLOKEY' TEXT NOT NULL ," + // 0: sendMolokey
                "'ICON_ST' INTEGER NOT NULL ," + // 1: iconST
                "'ICON_LOCATION' INTEGER NOT NULL ," + // 2: iconLocation
                "'WIDTH' INTEGER NOT NULL ," + // 3: width
                "'HEIGHT' INTEGER NOT NULL );"); // 4: height
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BASE_PHOTO_PASTE'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, BasePhotoPaste entity) {
        // Every column is NOT NULL and bound each time, so no earlier value can remain after this
        // reset.
        stmt.clearBindings();
        // Bound with no null check; a null sendMolokey cannot be stored in this NOT NULL column.
        stmt.bindString(1, entity.getSendMolokey());
        stmt.bindLong(2, entity.getIconST());
        stmt.bindLong(3, entity.getIconLocation());
        stmt.bindLong(4, entity.getWidth());
        stmt.bindLong(5, entity.getHeight());
    }

    /**
     * @inheritdoc
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // A Void key can only be null, so the cursor is not read.
        return null;
    }

    /**
     * @inheritdoc
     */
    @Override
    public BasePhotoPaste readEntity(Cursor cursor, int offset) {
        // The offsets 0 to 4 match the Property ordinals; there are no isNull checks because every
        // column is NOT NULL.
        BasePhotoPaste entity = new BasePhotoPaste( //
                cursor.getString(offset + 0), // sendMolokey
                cursor.getLong(offset + 1), // iconST
                cursor.getInt(offset + 2), // iconLocation
                cursor.getInt(offset + 3), // width
                cursor.getInt(offset + 4) // height
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, BasePhotoPaste entity, int offset) {
        entity.setSendMolokey(cursor.getString(offset + 0));
        entity.setIconST(cursor.getLong(offset + 1));
        entity.setIconLocation(cursor.getInt(offset + 2));
        entity.setWidth(cursor.getInt(offset + 3));
        entity.setHeight(cursor.getInt(offset + 4));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Void updateKeyAfterInsert(BasePhotoPaste entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Void getKey(BasePhotoPaste entity) {
        // null for any entity, a null one included, since there is no key field.
        return null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
