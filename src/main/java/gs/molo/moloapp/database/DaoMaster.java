/*
 * Ties fourteen DAO classes to a single SQLite database. The static methods create or drop every
 * table, and the constructor registers each DAO class so that its DaoConfig lands in daoConfigMap.
 * newSession passes that map to a new DaoSession. OpenHelper creates all tables when Android first
 * creates the database, and DevOpenHelper handles any upgrade by dropping every table and
 * recreating it, which discards the stored rows. An added entity has to be listed in
 * createAllTables, dropAllTables and the constructor alike.
 */
package gs.molo.moloapp.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1012): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Given to both AbstractDaoMaster and SQLiteOpenHelper; raising it makes SQLiteOpenHelper call
     * onUpgrade on a database stored with a lower version, and with DevOpenHelper that clears all
     * tables.
     */
    public static final int SCHEMA_VERSION = 1012;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        BaseUserDao.createTable(db, ifNotExists);
        BaseMessageDao.createTable(db, ifNotExists);
        BaseChatRoomDao.createTable(db, ifNotExists);
        BaseChatUserDao.createTable(db, ifNotExists);
        BaseNewFriendDao.createTable(db, ifNotExists);
        BaseCategoryDao.createTable(db, ifNotExists);
        BaseContactDao.createTable(db, ifNotExists);
        BaseVipCardDao.createTable(db, ifNotExists);
        BaseVipCardMemberDao.createTable(db, ifNotExists);
        BaseGroupDao.createTable(db, ifNotExists);
        BaseChatUserInfoDao.createTable(db, ifNotExists);
        BaseGroupMemberDao.createTable(db, ifNotExists);
        BasePhotoPasteDao.createTable(db, ifNotExists);
        BaseVipCardPointItemDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        BaseUserDao.dropTable(db, ifExists);
        BaseMessageDao.dropTable(db, ifExists);
        BaseChatRoomDao.dropTable(db, ifExists);
        BaseChatUserDao.dropTable(db, ifExists);
        BaseNewFriendDao.dropTable(db, ifExists);
        BaseCategoryDao.dropTable(db, ifExists);
        BaseContactDao.dropTable(db, ifExists);
        BaseVipCardDao.dropTable(db, ifExists);
        BaseVipCardMemberDao.dropTable(db, ifExists);
        BaseGroupDao.dropTable(db, ifExists);
        BaseChatUserInfoDao.dropTable(db, ifExists);
        BaseGroupMemberDao.dropTable(db, ifExists);
        BasePhotoPasteDao.dropTable(db, ifExists);
        BaseVipCardPointItemDao.dropTable(db, ifExists);
    }

    /**
     * registerDaoClass builds one DaoConfig per class into daoConfigMap, which every session later
     * clones; a DAO class left out here makes DaoSession's lookup for it return null.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(BaseUserDao.class);
        registerDaoClass(BaseMessageDao.class);
        registerDaoClass(BaseChatRoomDao.class);
        registerDaoClass(BaseChatUserDao.class);
        registerDaoClass(BaseNewFriendDao.class);
        registerDaoClass(BaseCategoryDao.class);
        registerDaoClass(BaseContactDao.class);
        registerDaoClass(BaseVipCardDao.class);
        registerDaoClass(BaseVipCardMemberDao.class);
        registerDaoClass(BaseGroupDao.class);
        registerDaoClass(BaseChatUserInfoDao.class);
        registerDaoClass(BaseGroupMemberDao.class);
        registerDaoClass(BasePhotoPasteDao.class);
        registerDaoClass(BaseVipCardPointItemDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Uses the Session identity scope, under which loads of the same key within one session
        // return the same cached object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Left abstract because SQLiteOpenHelper requires onUpgrade, and subclasses decide how
     * upgrades are handled.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, DaoMaster.SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + DaoMaster.SCHEMA_VERSION);
            // No IF NOT EXISTS here, since onCreate runs only for a newly created database, where
            // no table exists yet.
            DaoMaster.createAllTables(db, false);
        }
    }

    /** Drops all tables on upgrade and creates them again. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // IF EXISTS keeps a missing table from aborting the drop; onCreate then rebuilds every
            // table in the current layout, empty.
            DaoMaster.dropAllTables(db, true);
            onCreate(db);
        }
    }
}
