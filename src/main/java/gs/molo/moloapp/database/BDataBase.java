/*
 * Wraps one greenDAO session over the SQLite file newmoloapp.db and carries the app's reads and
 * writes for users, messages, chat rooms, chat room users, contacts, categories, groups, group
 * members, new friends, chat user info and photo pastes. The constructor opens the database
 * through a helper whose onCreate and onUpgrade build or migrate the tables, then caches one DAO
 * per table from the session. Most query methods lock the DAO they use and then ask
 * checkAndGetQueryBuilder for a fresh QueryBuilder, which first waits for the database to be open
 * and confirms the table exists. Reads return entities, lists, lazy lists or counts, and writes go
 * through the DAO's transactional insert, update and delete calls.
 */
package gs.molo.moloapp.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.CountQuery;
import de.greenrobot.dao.query.LazyList;
import de.greenrobot.dao.query.QueryBuilder;

import gs.molo.moloapp.data.CategoryItems;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BDataBase {
    /**
     * Built over db in the constructor; dropAllData uses its database to drop and recreate the
     * tables.
     */
    private DaoMaster daoMaster;
    /**
     * Source of the DAO fields the constructor fills; it is public, so other classes can reach the
     * DAOs through it too.
     */
    public DaoSession daoSession;
    /**
     * The writable handle from the open helper; checkAndGetQueryBuilder polls its isOpen state
     * before building any query.
     */
    private SQLiteDatabase db;
    public ConcurrentLinkedQueue updateInstructions;

    /**
     * One DAO per table. Query methods synchronize on the DAO they use, so calls on the same table
     * run one at a time while calls on different tables can run together.
     */
    private BaseChatRoomDao baseChatRoomDao;
    private BaseCategoryDao baseCategoryDao;
    private BaseChatUserDao baseChatUserDao;
    private BaseContactDao baseContactDao;
    private BaseMessageDao baseMessageDao;
    private BaseNewFriendDao baseNewFriendDao;
    private BaseUserDao baseUserDao;
    private BaseGroupDao baseGroupDao;
    private BaseGroupMemberDao baseGroupMemberDao;
    private BaseChatUserInfoDao baseChatUserInfoDao;
    private BasePhotoPasteDao basePhotoPasteDao;
    private BaseVipCardDao baseVipCardDao;
    private BaseVipCardMemberDao baseVipCardMemberDao;

    public final String TAG = "BDataBase";

    // Waits up to 30 seconds for the database to open; returns null if the table is missing.
    private QueryBuilder checkAndGetQueryBuilder(AbstractDao instance) {
        // Holding this object's monitor while waiting also keeps dropAllData, which is
        // synchronized on the same object, from running in between.
        synchronized (this) {
            long end = System.currentTimeMillis() + 30000;
            while (!db.isOpen()) {
                Log.i(TAG, "wait db open");
                try {
                    if(System.currentTimeMillis() > end)
                        throw new RuntimeException("db is not open with timeout");
                    Thread.sleep(50);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Callers already hold this DAO's monitor and Java monitors are reentrant, so this nested
        // lock never blocks them; it only orders direct calls.
        synchronized (instance) {
            if (isTableExists(instance.getDatabase(), instance.getTablename())) {
                // A new builder per call means conditions added by one caller never carry over
                // into another query.
                return instance.queryBuilder();
            } else {
                // addGroup and addGroupMember skip their work when this is null; isTableExists
                // normally creates a missing table first, so null comes only after its retries
                // fail.
                return null;
            }
        }
    }

    final boolean checkColumnExists(SQLiteDatabase db, String tableName, String columnName) {
        boolean result = false;
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);

        if (cursor != null) {
            //getColumnIndex gets the column index by column names.
            if (cursor.getColumnIndex(columnName) != -1) {
                result = true;
            }
            // The cursor is closed before returning so repeated checks during an upgrade don't
            // leave cursors open.
            cursor.close();
        }
        return result;
    }

    /**
     * Photo messages here are rows of the given room with MsgType 2. The builder is returned
     * unexecuted, so getAllPhotoMessageByCRID can list it and getPhotoMessageIndex can narrow it
     * further; callers hold the message DAO lock.
     */
    private QueryBuilder<BaseMessage> getPhotoMessageQuery(String chatroomid) {
        QueryBuilder q = checkAndGetQueryBuilder(this.baseMessageDao);
        q.where(BaseMessageDao.Properties.ChatRoomID.eq(chatroomid), BaseMessageDao.Properties.MsgType.eq((byte) 2));
        return q;
    }

    /**
     * Asks sqlite_master whether the table exists and, if not, creates the DAO tables and asks
     * again, up to three counted passes. A missing table usually gives true on the second pass:
     * pass one sees count 0, sleeps 100 ms, creates tables and drops i to 2, and pass two sees the
     * table. False comes back for null arguments or after three passes that never see it.
     */
    final boolean isTableExists(SQLiteDatabase db, String tableName) {

        if (tableName == null || db == null) return false;
        int i = 3;
        while(i > 0)
        {
            try {
                // The name is bound as a parameter rather than concatenated, so it is matched
                // literally.
                Object localCursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?", new String[]{"table",tableName});
                // On a closed handle the count is not read; the pass falls through to the sleep
                // and retry.
                if(db.isOpen()){
                    if(((Cursor) localCursor).moveToFirst()) {
                        int count = ((Cursor) localCursor).getInt(0);
                        ((Cursor) localCursor).close();
                        // The cursor is closed on this path before the result is decided.
                        if(count > 0) return true;
                    }

                }
                Log.i(TAG,"retry db init");
                Thread.sleep(100);
                // Uses the database passed in, because during onUpgrade daoMaster is not set yet.
                // The catch skips the i-- below, so the loop repeats without counting down for as
                // long as an exception recurs.
                DaoMaster.createAllTables(db,true);
                i --;
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Opening is synchronous: getWritableDatabase below runs onCreate for a new file or onUpgrade
     * when the stored schema version is lower, and the DAOs are taken from the session only after
     * that.
     */
    public BDataBase(Context context) {
        // The anonymous helper defines its own createAllTables listing the eleven tables it
        // builds; onCreate and onUpgrade use that list, while isTableExists and dropAllData call
        // the static DaoMaster.createAllTables.
        DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context, "newmoloapp.db", null) {
            // With ifNotExists true each createTable call leaves an existing table and its rows
            // untouched.
            public void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
                BaseUserDao.createTable(db, ifNotExists);
                BaseMessageDao.createTable(db, ifNotExists);
                BaseChatRoomDao.createTable(db, ifNotExists);
                BaseChatUserDao.createTable(db, ifNotExists);
                BaseNewFriendDao.createTable(db, ifNotExists);
                BaseCategoryDao.createTable(db, ifNotExists);
                BaseContactDao.createTable(db, ifNotExists);
                BaseGroupDao.createTable(db, ifNotExists);
                BaseGroupMemberDao.createTable(db, ifNotExists);
                BaseChatUserInfoDao.createTable(db, ifNotExists);
                BasePhotoPasteDao.createTable(db, ifNotExists);
            }

            @Override
            public void onCreate(SQLiteDatabase db) {
                createAllTables(db, true);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Each case is the step that leaves that version, so moving from 1007 to 1010 runs
                // cases 1007, 1008 and 1009 in turn; versions with no case just advance.
                while (oldVersion < newVersion) {
                    try {
                        switch (oldVersion) {
                            // Adds the Background text column to chat rooms when the table is
                            // present and lacks it.
                            case 1005:
                                if (isTableExists(db, "BASE_CHAT_ROOM")) {
                                    if (!checkColumnExists(db, "BASE_CHAT_ROOM", BaseChatRoomDao.Properties.Background.columnName))
                                        db.execSQL("ALTER TABLE " + "BASE_CHAT_ROOM" + " ADD COLUMN " + BaseChatRoomDao.Properties.Background.columnName + " TEXT");
                                }
                                break;
                            // Adds the read-tracking integer columns to messages, chat users and
                            // group members, each guarded by a column check so a rerun adds
                            // nothing twice.
                            case 1006:
                                if (isTableExists(db, "BASE_MESSAGE")) {
                                    if (!checkColumnExists(db, "BASE_MESSAGE", BaseMessageDao.Properties.ReadCount.columnName))
                                        db.execSQL("ALTER TABLE " + "BASE_MESSAGE" + " ADD COLUMN " + BaseMessageDao.Properties.ReadCount.columnName + " INTEGER");
                                }
                                if (isTableExists(db, "BASE_CHAT_USER")) {
                                    if (!checkColumnExists(db, "BASE_CHAT_USER", BaseChatUserDao.Properties.ReadStart.columnName))
                                        db.execSQL("ALTER TABLE " + "BASE_CHAT_USER" + " ADD COLUMN " + BaseChatUserDao.Properties.ReadStart.columnName + " INTEGER");
                                    if (!checkColumnExists(db, "BASE_CHAT_USER", BaseChatUserDao.Properties.ReadEnd.columnName))
                                        db.execSQL("ALTER TABLE " + "BASE_CHAT_USER" + " ADD COLUMN " + BaseChatUserDao.Properties.ReadEnd.columnName + " INTEGER");
                                }
                                if (isTableExists(db, "BASE_GROUP_MEMBER")) {
                                    if (!checkColumnExists(db, "BASE_GROUP_MEMBER", BaseGroupMemberDao.Properties.ReadStart.columnName))
                                        db.execSQL("ALTER TABLE " + "BASE_GROUP_MEMBER" + " ADD COLUMN " + BaseGroupMemberDao.Properties.ReadStart.columnName + " INTEGER");
                                    if (!checkColumnExists(db, "BASE_GROUP_MEMBER", BaseGroupMemberDao.Properties.ReadEnd.columnName))
                                        db.execSQL("ALTER TABLE " + "BASE_GROUP_MEMBER" + " ADD COLUMN " + BaseGroupMemberDao.Properties.ReadEnd.columnName + " INTEGER");
                                }
                                // The new-friend and group-member tables are dropped after their
                                // columns were added; the createAllTables call after the loop
                                // recreates them empty with the current schema.
                                BaseNewFriendDao.dropTable(db, true);
                                BaseGroupMemberDao.dropTable(db, true);
                                break;

                            // Group-member rows from a 1007 database are discarded here, and the
                            // final createAllTables recreates the empty table.
                            case 1007:
                                BaseGroupMemberDao.dropTable(db, true);
                                break;
                            // Adds the InputText and RoomName text columns to chat rooms when
                            // missing.
                            case 1008:
                                if (!checkColumnExists(db, "BASE_CHAT_ROOM", BaseChatRoomDao.Properties.InputText.columnName))
                                    db.execSQL("ALTER TABLE " + "BASE_CHAT_ROOM" + " ADD COLUMN " + BaseChatRoomDao.Properties.InputText.columnName + " TEXT");
                                if (!checkColumnExists(db, "BASE_CHAT_ROOM", BaseChatRoomDao.Properties.RoomName.columnName))
                                    db.execSQL("ALTER TABLE " + "BASE_CHAT_ROOM" + " ADD COLUMN " + BaseChatRoomDao.Properties.RoomName.columnName + " TEXT");
                                break;
                            // Adds the AuthCode text column to groups when missing.
                            case 1009:
                                if (!checkColumnExists(db, "BASE_GROUP", BaseGroupDao.Properties.AuthCode.columnName))
                                    db.execSQL("ALTER TABLE " + "BASE_GROUP" + " ADD COLUMN " + BaseGroupDao.Properties.AuthCode.columnName + " TEXT");
                                break;
                            case 1010:
                                // Backfills 0 into the read-tracking columns added by step 1006,
                                // so rows created before then no longer hold NULL in ReadCount,
                                // ReadStart or ReadEnd.
                                db.execSQL("UPDATE "+"BASE_MESSAGE"+" SET "+BaseMessageDao.Properties.ReadCount.columnName+" = 0 WHERE "+BaseMessageDao.Properties.ReadCount.columnName+" ISNULL");
                                // The WHERE clauses on this line and the next three test the
                                // column being set.
                                db.execSQL("UPDATE "+"BASE_CHAT_USER"+" SET "+BaseChatUserDao.Properties.ReadStart.columnName+" = 0 WHERE "+BaseChatUserDao.Properties.ReadStart.columnName+" ISNULL");
                                db.execSQL("UPDATE "+"BASE_CHAT_USER"+" SET "+BaseChatUserDao.Properties.ReadEnd.columnName+" = 0 WHERE "+BaseChatUserDao.Properties.ReadEnd.columnName+" ISNULL");
                                db.execSQL("UPDATE "+"BASE_GROUP_MEMBER"+" SET "+BaseGroupMemberDao.Properties.ReadStart.columnName+" = 0 WHERE "+BaseGroupMemberDao.Properties.ReadStart.columnName+" ISNULL");
                                db.execSQL("UPDATE "+"BASE_GROUP_MEMBER"+" SET "+BaseGroupMemberDao.Properties.ReadEnd.columnName+" = 0 WHERE "+BaseGroupMemberDao.Properties.ReadEnd.columnName+" ISNULL");
                                break;
                        }

                        // Advancing only after the case finishes keeps the steps in ascending
                        // order.
                        oldVersion++;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failing step is skipped. Later steps and the final createAllTables
                        // still run.
                        oldVersion++;
                    }
                }

                // Runs after all steps so any table dropped or never created above exists before
                // the DAOs are used; a failure here is printed and the helper still returns.
                try {
                    createAllTables(db, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The first open here is what triggers onCreate or onUpgrade, which is why those paths
        // work on the db argument rather than on daoMaster.
        db = helper.getWritableDatabase();
        // DaoMaster and its session wrap the same handle, so DAO queries and the raw rawQuery
        // checks use one connection.
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        baseUserDao = daoSession.getBaseUserDao();
        baseMessageDao = daoSession.getBaseMessageDao();
        baseChatUserDao = daoSession.getBaseChatUserDao();
        baseChatRoomDao = daoSession.getBaseChatRoomDao();
        baseNewFriendDao = daoSession.getBaseNewFriendDao();
        baseCategoryDao = daoSession.getBaseCategoryDao();
        baseContactDao = daoSession.getBaseContactDao();
        baseGroupDao = daoSession.getBaseGroupDao();
        baseGroupMemberDao = daoSession.getBaseGroupMemberDao();
        baseChatUserInfoDao = daoSession.getBaseChatUserInfoDao();
        basePhotoPasteDao = daoSession.getBasePhotoPasteDao();
        updateInstructions = new ConcurrentLinkedQueue();
        initial();
    }

    /**
     * Inserts only when no group with this Gid exists, so an existing row stays as it is even
     * though the insert call itself would replace; upDateGroup overwrites instead.
     */
    public void addGroup(BaseGroup group) {
        synchronized (baseGroupDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseGroupDao);
            if (qb != null) {
                qb.where(BaseGroupDao.Properties.Gid.eq(group.getGid()));
                if (qb.count() == 0) {
                    baseGroupDao.insertOrReplaceInTx(group);
                }
            }
        }
    }

    /**
     * Same per-group rule as the single form, applied to a list under one lock; each qualifying
     * group gets its own transaction, and an empty list does nothing.
     */
    public void addGroup(List<BaseGroup> group_list) {
        synchronized (baseGroupDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseGroupDao);
            if (qb != null) {
                // Each group gets a fresh builder, so every count tests only that group's Gid.
                for (BaseGroup group : group_list) {
                    qb = baseGroupDao.queryBuilder();
                    qb.where(BaseGroupDao.Properties.Gid.eq(group.getGid()));
                    if (qb.count() == 0) {
                        baseGroupDao.insertOrReplaceInTx(group);
                    }
                }
            }
        }
    }

    /**
     * A member is identified by its Gid and MoloKey pair and is inserted only when that pair has
     * no row yet.
     */
    public void addGroupMember(BaseGroupMember groupMember) {
        synchronized (baseGroupMemberDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseGroupMemberDao);
            if (qb != null) {
                qb.where(BaseGroupMemberDao.Properties.Gid.eq(groupMember.getGid()),
                        BaseGroupMemberDao.Properties.MoloKey.eq(groupMember.getMoloKey()));
                if (qb.count() == 0) {
                    baseGroupMemberDao.insertOrReplaceInTx(groupMember);
                }
            }
        }
    }

    /**
     * Returns true when no stored message has this MsgID, meaning the ID is still free.
     */
    public boolean checkClientMsgID(long clientMsgID) {
        synchronized (baseMessageDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseMessageDao);
            qb.where(BaseMessageDao.Properties.MsgID.eq(clientMsgID));
            if (qb.count() == 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * True only when exactly one room with this ChatRoomID has a nonzero SortTime; rooms with
     * SortTime 0, which deleteTempChatroom removes, do not count.
     */
    public boolean containsChatroom(String chatRoomID) {

        synchronized (baseChatRoomDao) {
            QueryBuilder qbc = checkAndGetQueryBuilder(baseChatRoomDao);
            qbc.where(BaseChatRoomDao.Properties.ChatRoomID.eq(chatRoomID), BaseChatRoomDao.Properties.SortTime.notEq(0));
            if (qbc.count() == 1) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * True only for exactly one matching row, so both zero rows and duplicates give false.
     */
    public boolean containsMessage(long messageID) {
        synchronized (baseMessageDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseMessageDao);
            qb.where(BaseMessageDao.Properties.MsgID.eq(messageID));
            if (qb.count() == 1) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Messages go first under the message lock, then the room row under the room lock; the two
     * locks are never held together, so the two deletes are separate steps.
     */
    public void deleteChatRoom(String chatRoomID) {
        deleteMessageByChatRoom(chatRoomID);
        synchronized (baseChatRoomDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseChatRoomDao);
            qb.where(BaseChatRoomDao.Properties.ChatRoomID.eq(chatRoomID));
            // The delete is issued as SQL directly, so entities already loaded into the session
            // stay in memory.
            qb.buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * A contact is matched by both country code and phone number, and every matching row is
     * deleted.
     */
    public void deleteContact(int mobileCode, long mobile) {
        synchronized (baseContactDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseContactDao);
            qb.where(BaseContactDao.Properties.CountryCode.eq(mobileCode), BaseContactDao.Properties.PhoneNumber.eq(mobile));
            qb.buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    public void deleteGroup(String gid) {
        synchronized (baseGroupDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseGroupDao);
            qb.where(BaseGroupDao.Properties.Gid.eq(gid));
            qb.buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    public void deleteGroupMember(String gid, String molokey) {
        synchronized (baseGroupMemberDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseGroupMemberDao);
            qb.where(BaseGroupMemberDao.Properties.Gid.eq(gid), BaseGroupMemberDao.Properties.MoloKey.eq(molokey));
            qb.buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * Removes every member row of the group and leaves the group row in place.
     */
    public void deleteGroupMemberList(String gid) {
        synchronized (baseGroupMemberDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseGroupMemberDao);
            qb.where(BaseGroupMemberDao.Properties.Gid.eq(gid));
            qb.buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    public void deleteMessage(long msgID) {
        synchronized (baseMessageDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseMessageDao);
            qb.where(BaseMessageDao.Properties.MsgID.eq(msgID));
            qb.buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * Deletes by primary key in one transaction; keys with no row have no effect.
     */
    public void deleteMessageBatch(List<Long> msgIDs) {
        synchronized (baseMessageDao) {
            baseMessageDao.deleteByKeyInTx(msgIDs);
        }
    }

    public void deleteMessageByChatRoom(String chatRoomID) {
        synchronized (baseMessageDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseMessageDao);
            qb.where(BaseMessageDao.Properties.ChatRoomID.eq(chatRoomID));
            qb.buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * Deletes every photo paste at this IconLocation, whatever its IconST or sender.
     */
    public void deletePhotoPaste(int icon) {
        synchronized (basePhotoPasteDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(basePhotoPasteDao);
            qb.where(BasePhotoPasteDao.Properties.IconLocation.eq(icon));
            qb.buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * Rooms with SortTime 0 are the ones the sorted and search listings leave out; this removes
     * all of them.
     */
    public void deleteTempChatroom() {
        synchronized (baseChatRoomDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseChatRoomDao);
            qb.where(BaseChatRoomDao.Properties.SortTime.eq(0));
            qb.buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * Drops and recreates the tables through the static DaoMaster methods, erasing every row; it
     * holds only this object's monitor, not the per-DAO monitors.
     */
    public synchronized void dropAllData() {
        DaoMaster.dropAllTables(daoMaster.getDatabase(), true);
        DaoMaster.createAllTables(daoMaster.getDatabase(), true);
    }

    /**
     * Unlike getLastChatroom there is no SortTime filter, so the top room's SortTime is returned
     * even when it is 0.
     */
    public long getAllChatroomLastMsgTime() {
        synchronized (baseChatRoomDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseChatRoomDao);
            qb.orderDesc(BaseChatRoomDao.Properties.SortTime);
            // The limit of 1 makes unique() return the room with the highest SortTime. It returns
            // null only for an empty table.
            qb.limit(1);
            BaseChatRoom chatroom = (BaseChatRoom) qb.unique();
            if (chatroom != null) {
                return chatroom.getSortTime();
            } else {
                return 0;
            }
        }
    }

    /**
     * Newest contact first, by descending ContactID.
     */
    public List<BaseContact> getAllContactList() {
        synchronized (baseContactDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseContactDao);
            qb.orderDesc(BaseContactDao.Properties.ContactID);
            return qb.list();
        }
    }

    public ConcurrentHashMap<String, String> getAllContractList(int countryCode) {
        return new ConcurrentHashMap();
    }

    /**
     * Collects only IDs, for messages of the room with the given MsgType and Status 2; the type is
     * compared as its decimal string.
     */
    public List<Long> getAllMediaMessageByCRID(String chatroomID, int msgType) {
        synchronized (baseMessageDao) {
            List<Long> msgIDs = new ArrayList();
            QueryBuilder qb = checkAndGetQueryBuilder(baseMessageDao);
            qb.where(BaseMessageDao.Properties.ChatRoomID.eq(chatroomID), BaseMessageDao.Properties.MsgType.eq(String.valueOf(msgType)), BaseMessageDao.Properties.Status.eq((byte) 2));
            for (BaseMessage msg : (List<BaseMessage>) qb.list()) {
                msgIDs.add(msg.getMsgID());
            }
            return msgIDs;
        }
    }

    /**
     * Message IDs of a room in the order SQLite returns the rows, since no ordering is applied.
     */
    public List<Long> getAllMessageByCRID(String chatroomID) {
        synchronized (baseMessageDao) {
            List<Long> msgIDs = new ArrayList();
            QueryBuilder qb = checkAndGetQueryBuilder(baseMessageDao);
            qb.where(BaseMessageDao.Properties.ChatRoomID.eq(chatroomID));
            for (BaseMessage msg : (List<BaseMessage>) qb.list()) {
                msgIDs.add(msg.getMsgID());
            }
            return msgIDs;
        }
    }

    /**
     * The lazy list loads entities as they are read and caches them; the caller should close it to
     * free its cursor.
     */
    public LazyList<BaseMessage> getAllPhotoMessageByCRID(String chatroomid) {
        synchronized (baseMessageDao) {
            QueryBuilder qb = getPhotoMessageQuery(chatroomid);
            return qb.listLazy();
        }
    }

    /**
     * Users with the given ClassID, in no set order.
     */
    public List<BaseUser> getAllPlayerListByClassID(int classID) {
        synchronized (baseUserDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseUserDao);
            qb.where(BaseUserDao.Properties.ClassID.eq(classID));
            return qb.build().list();
        }
    }

    /**
     * Users with the given RelationType, sorted by ShowName ascending.
     */
    public List<BaseUser> getAllPlayerListByRelation(int relationtype) {
        synchronized (baseUserDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseUserDao);
            qb.where(BaseUserDao.Properties.RelationType.eq(relationtype));
            qb.orderAsc(BaseUserDao.Properties.ShowName);
            return qb.build().list();
        }
    }

    /**
     * Uses the room's display order: the raw CASE term ranks Status 0 rows after all others, and
     * SendTime ascending orders each group. For statuses 2, 0 and 4 sent at times 30, 10 and 20,
     * the IDs come out as the 20 and 30 messages, then the status-0 one.
     */
    public List<Long> getAllSortMessageByCRID(String chatroomID) {
        synchronized (baseMessageDao) {
            List<Long> msgIDs = new ArrayList();
            QueryBuilder qb = checkAndGetQueryBuilder(baseMessageDao);
            qb.where(BaseMessageDao.Properties.ChatRoomID.eq(chatroomID));
            // Status 0 maps to 0 and every other status to 1; DESC then puts the 1s first.
            qb.orderRaw(String.format("case when %s = %d then 0 else 1 end DESC", new Object[]{BaseMessageDao.Properties.Status.columnName, Byte.valueOf((byte) 0)}));
            qb.orderAsc(BaseMessageDao.Properties.SendTime);
            for (BaseMessage msg : (List<BaseMessage>) qb.list()) {
                msgIDs.add(msg.getMsgID());
            }
            return msgIDs;
        }
    }

    /**
     * unique() gives null when no category has this ID.
     */
    public BaseCategory getCategory(int id) {
        synchronized (baseCategoryDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseCategoryDao);
            qb.where(BaseCategoryDao.Properties.CategoryID.eq(id));
            return (BaseCategory) qb.unique();
        }
    }

    public List<BaseCategory> getCategoryList() {
        synchronized (baseCategoryDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseCategoryDao);
            return qb.list();
        }
    }

    /**
     * Categories ordered by their Sort value ascending; insertCategory assigns that value.
     */
    public List<BaseCategory> getCategoryListBySort() {
        synchronized (baseCategoryDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseCategoryDao);
            qb.orderAsc(BaseCategoryDao.Properties.Sort);
            return qb.list();
        }
    }

    /**
     * Users in the class with RelationType 1, alphabetical by ShowName.
     */
    public List<BaseUser> getCategoryUser(int ClassID) {
        synchronized (baseUserDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseUserDao);
            qb.where(BaseUserDao.Properties.ClassID.eq(ClassID),
                    BaseUserDao.Properties.RelationType.eq(1));
            qb.orderAsc(BaseUserDao.Properties.ShowName);
            return qb.list();
        }
    }

    public BaseChatRoom getChatRoomByCRID(String room_id) {
        synchronized (baseChatRoomDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseChatRoomDao);
            qb.where(BaseChatRoomDao.Properties.ChatRoomID.eq(room_id));
            return (BaseChatRoom) qb.unique();
        }
    }

    /**
     * Only rooms with SortTime above 0 whose RoomName contains the text, most recent SortTime
     * first; % and _ in search act as LIKE wildcards.
     */
    public List<BaseChatRoom> getChatRoomBySearch(String search) {
        synchronized (baseChatRoomDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseChatRoomDao);
            qb.where(BaseChatRoomDao.Properties.SortTime.gt(0), BaseChatRoomDao.Properties.RoomName.like("%" + search + "%"));
            qb.orderDesc(BaseChatRoomDao.Properties.SortTime);
            return qb.list();
        }
    }

    /**
     * Every room, including those with SortTime 0.
     */
    public List<BaseChatRoom> getChatRoomList() {
        synchronized (baseChatRoomDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseChatRoomDao);
            return qb.list();
        }
    }

    /**
     * Rooms with SortTime above 0, most recent first; the list that getLastChatroom takes the head
     * of.
     */
    public List<BaseChatRoom> getChatRoomListBySortTime() {
        synchronized (baseChatRoomDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseChatRoomDao);
            qb.where(BaseChatRoomDao.Properties.SortTime.gt(0));
            qb.orderDesc(BaseChatRoomDao.Properties.SortTime);
            return qb.list();
        }
    }

    /**
     * Returns null when no row has this UMoloKey, otherwise the one row the limit of 1 allows.
     */
    public BaseChatUserInfo getChatUserInfo(String moloKey) {
        synchronized (baseChatUserInfoDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseChatUserInfoDao);
            qb.where(BaseChatUserInfoDao.Properties.UMoloKey.eq(moloKey));
            qb.limit(1);
            if (qb.count() == 0)
                return null;
            else
                return (BaseChatUserInfo) qb.unique();
        }
    }

    public List<BaseChatUserInfo> getChatUserInfoList(String moloKey) {
        synchronized (baseChatUserInfoDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseChatUserInfoDao);
            qb.where(BaseChatUserInfoDao.Properties.UMoloKey.eq(moloKey));
            return qb.list();
        }
    }

    /**
     * Matches ChatroomID with LIKE rather than equality, so % or _ in chatroomID act as wildcards.
     */
    public List<BaseChatUser> getChatroomAllUsers(String chatroomID) {
        synchronized (baseChatUserDao) {
            QueryBuilder qby = checkAndGetQueryBuilder(baseChatUserDao);
            qby.where(BaseChatUserDao.Properties.ChatroomID.like(chatroomID));
            return qby.list();
        }
    }

    /**
     * Get-or-create: when no row pairs this room with this MoloKey, a new chat user holding only
     * those two fields is inserted and returned, so a non-null result comes back either way.
     */
    public BaseChatUser getChatroomUser(String roomID, String moloKey) {
        synchronized (baseChatUserDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseChatUserDao);
            qb.where(BaseChatUserDao.Properties.ChatroomID.eq(roomID), BaseChatUserDao.Properties.MoloKey.eq(moloKey));
            qb.limit(1);
            BaseChatUser res = (BaseChatUser) qb.unique();
            if (res == null) {
                BaseChatUser bc = new BaseChatUser();
                bc.setChatroomID(roomID);
                bc.setMoloKey(moloKey);
                baseChatUserDao.insertInTx(bc);
                return bc;
            } else {
                return res;
            }
        }
    }

    /**
     * Contact matched by country code and phone number, or null when none.
     */
    public BaseContact getContact(int MobileCode, long Mobile) {
        synchronized (baseContactDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseContactDao);
            qb.where(BaseContactDao.Properties.CountryCode.eq(MobileCode), BaseContactDao.Properties.PhoneNumber.eq(Mobile));
            qb.limit(1);
            if (qb.count() == 0)
                return null;
            else
                return (BaseContact) qb.unique();
        }
    }

    public List getContractList() {
        return new ArrayList();
    }

    /**
     * Users marked favorite with RelationType 1, leaving out ClassID 1000.
     */
    public List<BaseUser> getFavoriteList() {
        synchronized (baseUserDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseUserDao);
            qb.where(BaseUserDao.Properties.IsFavorite.eq(true),
                    BaseUserDao.Properties.RelationType.eq(1),
                    BaseUserDao.Properties.ClassID.notEq(1000));
            return qb.build().list();
        }
    }

    /**
     * Users with RelationType 1 outside ClassID 1000, leaving out the caller's own MoloKey, sorted
     * by ShowName.
     */
    public List<BaseUser> getFriendList(String myMolokey) {
        synchronized (baseUserDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseUserDao);
            qb.where(BaseUserDao.Properties.RelationType.eq(1),
                    BaseUserDao.Properties.ClassID.notEq(1000),
                    BaseUserDao.Properties.MoloKey.notEq(myMolokey));
            qb.orderAsc(BaseUserDao.Properties.ShowName);
            return qb.build().list();
        }
    }

    /**
     * Pages contacts forward by ID: with id 100 and count 50 it returns up to 50 contacts whose
     * IDs exceed 100, lowest first, and the last one's ID can seed the next call.
     */
    public List<BaseContact> getGreaterThanContactIDList(int id, int count) {
        synchronized (baseContactDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseContactDao);
            qb.where(BaseContactDao.Properties.ContactID.gt(id));
            qb.limit(count);
            qb.orderAsc(BaseContactDao.Properties.ContactID);
            return qb.list();
        }
    }

    /**
     * Group by Gid, or null when none.
     */
    public BaseGroup getGroup(String gid) {
        synchronized (baseGroupDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseGroupDao);
            qb.where(BaseGroupDao.Properties.Gid.eq(gid));
            return (BaseGroup) qb.unique();
        }
    }

    /**
     * Every group row, whatever its Type.
     */
    public List<BaseGroup> getGroupAndMulitList() {
        synchronized (baseGroupDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseGroupDao);
            return qb.list();
        }
    }

    public List<BaseGroupMember> getGroupFriendList(String molokey) {
        synchronized (baseGroupMemberDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseGroupMemberDao);
            qb.where(BaseGroupMemberDao.Properties.MoloKey.eq(molokey));
            return qb.list();
        }
    }

    /**
     * Groups of Type 0 or 2 ordered by Name; getGroupMulitList returns Type 1 instead.
     */
    public List<BaseGroup> getGroupList() {
        synchronized (baseGroupDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseGroupDao);
            qb.where(qb.or(BaseGroupDao.Properties.Type.eq(0), BaseGroupDao.Properties.Type.eq(2)));
            qb.orderAsc(BaseGroupDao.Properties.Name);
            return qb.list();
        }
    }

    /**
     * Member matched by the Gid and MoloKey pair, or null when absent.
     */
    public BaseGroupMember getGroupMember(String gid, String molokey) {
        synchronized (baseGroupMemberDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseGroupMemberDao);
            qb.where(BaseGroupMemberDao.Properties.Gid.eq(gid), BaseGroupMemberDao.Properties.MoloKey.eq(molokey));
            qb.limit(1);
            if (qb.count() == 0)
                return null;
            else
                return (BaseGroupMember) qb.unique();
        }
    }

    public List<BaseGroupMember> getGroupMemberList(String gid) {
        synchronized (baseGroupMemberDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseGroupMemberDao);
            qb.where(BaseGroupMemberDao.Properties.Gid.eq(gid));
            return qb.list();
        }
    }

    public List<BaseGroup> getGroupMulitList() {
        synchronized (baseGroupDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseGroupDao);
            qb.where(BaseGroupDao.Properties.Type.eq(1));
            return qb.list();
        }
    }

    /**
     * First member of the group with Permission 1, or null when none has it.
     */
    public BaseGroupMember getGroupPermission(String gid) {
        QueryBuilder qb = checkAndGetQueryBuilder(baseGroupMemberDao);
        qb.where(BaseGroupMemberDao.Properties.Gid.eq(gid), BaseGroupMemberDao.Properties.Permission.eq((byte) 1));
        qb.limit(1);
        if (qb.count() == 0)
            return null;
        else
            return (BaseGroupMember) qb.unique();
    }

    /**
     * The room with the highest SortTime among those above 0, or null when there is none.
     */
    public BaseChatRoom getLastChatroom() {
        synchronized (baseChatRoomDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseChatRoomDao);
            qb.where(BaseChatRoomDao.Properties.SortTime.gt(0));
            qb.orderDesc(BaseChatRoomDao.Properties.SortTime);
            qb.limit(1);
            return (BaseChatRoom) qb.unique();
        }
    }

    /**
     * Highest ContactID, or 0 when the table is empty; the long ID is narrowed to int.
     */
    public int getLastContactID() {
        synchronized (baseContactDao) {
            int i = 0;
            QueryBuilder qb = checkAndGetQueryBuilder(baseContactDao);
            qb.orderDesc(BaseContactDao.Properties.ContactID);
            qb.limit(1);
            if (qb.count() != 0) {
                i = (int) ((BaseContact) qb.unique()).getContactID();
            }
            return i;
        }
    }

    /**
     * Same ranking as the display order but newest first, so the single row is the latest message
     * whose Status is not 0, falling back to the latest Status 0 message only when the room has no
     * other kind.
     */
    public BaseMessage getLastMessage(String roomID) {
        synchronized (baseMessageDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseMessageDao);
            qb.where(BaseMessageDao.Properties.ChatRoomID.eq(roomID));
            qb.orderRaw(String.format("case when %s = %d then 0 else 1 end DESC", new Object[]{BaseMessageDao.Properties.Status.columnName, Byte.valueOf((byte) 0)}));
            qb.orderDesc(BaseMessageDao.Properties.SendTime);
            qb.limit(1);
            return (BaseMessage) qb.unique();
        }
    }

    /**
     * Picks one message by its place in the display order; offset 0 is the first, and an offset
     * past the end gives null.
     */
    public BaseMessage getMessage(String id, int offset) {
        long start = System.currentTimeMillis();
        synchronized (baseMessageDao) {

            QueryBuilder qb = checkAndGetQueryBuilder(baseMessageDao);
            qb.where(BaseMessageDao.Properties.ChatRoomID.eq(id));
            qb.orderRaw(String.format("case when %s = %d then 0 else 1 end DESC", new Object[]{BaseMessageDao.Properties.Status.columnName, Byte.valueOf((byte) 0)}));
            qb.orderAsc(BaseMessageDao.Properties.SendTime);
            qb.offset(offset);
            qb.limit(1);
            return (BaseMessage) qb.unique();
        }
    }

    /**
     * Logs the elapsed milliseconds under the tag getSortMsgByRange and returns null when the
     * MsgID is absent.
     */
    public BaseMessage getMessageByMsgID(long msgID) {
        long t = System.currentTimeMillis();
        synchronized (baseMessageDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseMessageDao);
            qb.where(BaseMessageDao.Properties.MsgID.eq(msgID));
            BaseMessage msg = (BaseMessage) qb.build().unique();
            Log.i("getSortMsgByRange", "" + (System.currentTimeMillis() - t));
            return msg;
        }
    }

    /**
     * Half-open MsgID range: with a 10 and b 20 it returns the room's messages with IDs 11 through
     * 20, of any status.
     */
    public List getMessageByReange(String id, long a, long b) {
        synchronized (baseMessageDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseMessageDao);
            qb.where(BaseMessageDao.Properties.ChatRoomID.eq(id), BaseMessageDao.Properties.MsgID.gt(a), BaseMessageDao.Properties.MsgID.le(b));
            return qb.list();
        }
    }

    /**
     * Total messages stored for the room, of any status or type.
     */
    public int getMessageCount(String id) {
        synchronized (baseMessageDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseMessageDao);
            qb.where(BaseMessageDao.Properties.ChatRoomID.eq(id));
            return (int) qb.count();
        }
    }

    /**
     * Counts room messages with MsgID at most date, Status 4 or 2 and MsgType not 0; date is
     * compared against MsgID values.
     */
    public int getMessageCount(String id, long date) {
        synchronized (baseMessageDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseMessageDao);
            qb.where(BaseMessageDao.Properties.ChatRoomID.eq(id), BaseMessageDao.Properties.MsgID.le(date), qb.or(BaseMessageDao.Properties.Status.eq((byte) 4), BaseMessageDao.Properties.Status.eq((byte) 2)), BaseMessageDao.Properties.MsgType.notEq((byte) 0));
            return (int) qb.count();
        }
    }

    /**
     * Counting form of getMessageRange: Status 2 messages of the room with MsgID in (a, b].
     */
    public int getMessageCountByReange(String id, long a, long b) {
        synchronized (baseMessageDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseMessageDao);
            qb.where(BaseMessageDao.Properties.ChatRoomID.eq(id), BaseMessageDao.Properties.Status.eq((byte) 2), BaseMessageDao.Properties.MsgID.gt(a), BaseMessageDao.Properties.MsgID.le(b));
            return (int) qb.count();
        }
    }

    /**
     * Gives the message's zero-based index in the display order used by getSortMsgByRange by
     * counting the rows ranked up to and including it, then subtracting one. A Status 0 message
     * sits after all others: with 5 non-zero rows and 3 Status 0 rows sent at or before it, the
     * index is 5 + 3 - 1 = 7. Other messages count only non-zero rows up to their SendTime, and
     * rows sharing its SendTime all count.
     */
    public int getMessagePossiblePosition(String chatroomID, long msgID) {
        int pos = 0;
        // Looked up before this method takes the message lock; getMessageByMsgID takes and
        // releases that lock itself.
        BaseMessage m = getMessageByMsgID(msgID);
        synchronized (baseMessageDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseMessageDao);
            if (m.getStatus() == 0) {
                qb.where(BaseMessageDao.Properties.ChatRoomID.eq(chatroomID), BaseMessageDao.Properties.Status.notEq((byte) 0));
                pos = (int) qb.count();
                // A second builder is needed because the first already carries the Status not-0
                // condition.
                QueryBuilder queryBuilder = checkAndGetQueryBuilder(this.baseMessageDao);
                queryBuilder.where(BaseMessageDao.Properties.ChatRoomID.eq(chatroomID),
                        BaseMessageDao.Properties.SendTime.le(Long.valueOf(m.getSendTime())),
                        BaseMessageDao.Properties.Status.eq((byte) 0));
                pos = (int) (((long) pos) + queryBuilder.count());
            } else {
                qb.where(BaseMessageDao.Properties.ChatRoomID.eq(chatroomID),
                        BaseMessageDao.Properties.SendTime.le(Long.valueOf(m.getSendTime())),
                        BaseMessageDao.Properties.Status.notEq((byte) 0));
                pos = (int) qb.count();
            }
            return pos - 1;
        }
    }

    /**
     * Lists the Status 2 room messages with MsgID in (a, b], the rows getMessageCountByReange
     * counts.
     */
    public List getMessageRange(String id, long a, long b) {
        synchronized (baseMessageDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseMessageDao);
            qb.where(BaseMessageDao.Properties.ChatRoomID.eq(id), BaseMessageDao.Properties.Status.eq((byte) 2), BaseMessageDao.Properties.MsgID.gt(a), BaseMessageDao.Properties.MsgID.le(b));
            return qb.list();
        }
    }

    /**
     * User with RelationType 1 matched by country code and phone number, or null when none.
     */
    public BaseUser getMyFriendContact(int MobileCode, long phoneNumber) {
        synchronized (baseUserDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseUserDao);
            qb.where(BaseUserDao.Properties.CountryCode.eq(MobileCode),
                    BaseUserDao.Properties.PhoneNumber.eq(phoneNumber),
                    BaseUserDao.Properties.RelationType.eq(1));
            qb.limit(1);
            if (qb.count() == 0)
                return null;
            else
                return (BaseUser) qb.unique();
        }
    }


    public List<BaseNewFriend> getNewFriendList() {
        synchronized (baseNewFriendDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseNewFriendDao);
            return qb.list();
        }
    }

    /**
     * Users with RelationType 1 created strictly after time.
     */
    public List<BaseUser> getNewPlayerList(long time) {
        synchronized (baseUserDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseUserDao);
            qb.where(BaseUserDao.Properties.CreateTime.gt(time), BaseUserDao.Properties.RelationType.eq(1));
            return qb.build().list();
        }
    }

    /**
     * Contacts not marked friend and with State 1, highest ID first; the overload below also caps
     * the ID at maxID inclusive.
     */
    public List<BaseContact> getNotFriendContactList() {
        synchronized (baseContactDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseContactDao);
            qb.where(BaseContactDao.Properties.IsFriend.eq(false), BaseContactDao.Properties.State.eq((byte) 1));
            qb.orderDesc(BaseContactDao.Properties.ContactID);
            return qb.list();
        }
    }

    public List<BaseContact> getNotFriendContactList(int maxID) {
        synchronized (baseContactDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseContactDao);
            qb.where(BaseContactDao.Properties.IsFriend.eq(false), BaseContactDao.Properties.State.eq((byte) 1), BaseContactDao.Properties.ContactID.le(maxID));
            qb.orderDesc(BaseContactDao.Properties.ContactID);
            return qb.list();
        }
    }

    /**
     * Messages with Status 1 or 0 across all rooms; resetSendingMessage turns the 1s into 0s.
     */
    public List<BaseMessage> getNotSentMessages() {
        synchronized (baseMessageDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseMessageDao);
            qb.whereOr(BaseMessageDao.Properties.Status.eq((byte) 1),
                    BaseMessageDao.Properties.Status.eq((byte) 0));
            return qb.list();
        }
    }

    /**
     * Returns the Moloid of each user with the given RelationType; if reading one throws, the
     * exception is printed and the IDs gathered so far are returned.
     */
    public ArrayList<Long> getNowFriendList(int robflag) {
        synchronized (baseUserDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseUserDao);
            qb.where(BaseUserDao.Properties.RelationType.eq(robflag));
            List<BaseUser> list = qb.build().list();
            ArrayList<Long> addAllList = new ArrayList<>();
            try {
                for (BaseUser baseUser : list) {
                    addAllList.add(baseUser.getMoloid());
                }
            } catch (Exception e) {
                System.out.println(e + "找真好友");
            }
            return addAllList;
        }
    }

    /**
     * Users with RelationType 6.
     */
    public List<BaseUser> getOfficialUser() {
        synchronized (baseUserDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseUserDao);
            qb.where(BaseUserDao.Properties.RelationType.eq(6));
            return qb.list();
        }
    }

    /**
     * Counts the room's photo messages with MsgID up to msgID, giving that photo's zero-based rank
     * by ascending MsgID: photos with IDs 5, 9 and 12 give index 1 for 9. With no photo at or
     * below msgID the result is -1.
     */
    public int getPhotoMessageIndex(String chatroomid, long msgID) {
        synchronized (baseMessageDao) {
            QueryBuilder<BaseMessage> qb = getPhotoMessageQuery(chatroomid);
            qb.where(BaseMessageDao.Properties.MsgID.le(msgID));
            return (int) qb.count() - 1;
        }
    }

    /**
     * Matched by IconST and IconLocation, or null when absent.
     */
    public BasePhotoPaste getPhotoPaste(long icon, int location) {
        synchronized (basePhotoPasteDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(basePhotoPasteDao);
            qb.where(BasePhotoPasteDao.Properties.IconST.eq(icon), BasePhotoPasteDao.Properties.IconLocation.eq(location));
            qb.limit(1);
            if (qb.count() == 0)
                return null;
            else
                return (BasePhotoPaste) qb.unique();
        }
    }

    /**
     * Matched by sender MoloKey and IconST, or null when absent.
     */
    public BasePhotoPaste getPhotoPaste(String MoloKey, long icon) {
        synchronized (basePhotoPasteDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(basePhotoPasteDao);
            qb.where(BasePhotoPasteDao.Properties.SendMolokey.eq(MoloKey), BasePhotoPasteDao.Properties.IconST.eq(icon));
            qb.limit(1);
            if (qb.count() == 0)
                return null;
            else
                return (BasePhotoPaste) qb.unique();
        }
    }

    public List<BasePhotoPaste> getPhotoPasteList() {
        synchronized (basePhotoPasteDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(basePhotoPasteDao);
            return qb.list();
        }
    }

    /**
     * Several rows may share a Moloid; ordering by SyncTime descending makes the first the most
     * recently synced one, with RelationType 4 rows left out. Null when none remain.
     */
    public BaseUser getPlayer(long Moloid) {
        synchronized (baseUserDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseUserDao);
            qb.where(BaseUserDao.Properties.Moloid.eq(Moloid), BaseUserDao.Properties.RelationType.notEq(4));
            qb.orderDesc(BaseUserDao.Properties.SyncTime);
            if (qb.list().size() > 0)
                return (BaseUser) qb.list().get(0);
            else
                return null;

        }
    }

    /**
     * unique() throws when several rows match, so this expects at most one non-RelationType-4 row
     * per MoloKey.
     */
    public BaseUser getPlayer(String moloKey) {
        synchronized (baseUserDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseUserDao);
            qb.where(BaseUserDao.Properties.MoloKey.eq(moloKey),BaseUserDao.Properties.RelationType.notEq(4));
            return (BaseUser) qb.unique();
        }
    }

    /**
     * True only when exactly one RelationType 1 row has this MoloKey.
     */
    public boolean getPlayerAmIAddHerByMoloKey(String moloKey) {
        synchronized (baseUserDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseUserDao);
            qb.where(BaseUserDao.Properties.RelationType.eq(1), BaseUserDao.Properties.MoloKey.eq(moloKey));
            if (qb.count() == 1) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Users with RelationType 3.
     */
    public List<BaseUser> getPlayerBlcakList() {
        synchronized (baseUserDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseUserDao);
            qb.where(BaseUserDao.Properties.RelationType.eq(3));
            return qb.list();
        }
    }

    /**
     * Among users tied to this chat room key and not RelationType 4, returns the one with the
     * earliest NotifyUpdateTime.
     */
    public BaseUser getPlayerByCRID(String Chatroomkey) {
        synchronized (baseUserDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseUserDao);
            qb.where(BaseUserDao.Properties.ChatroomKey.eq(Chatroomkey),BaseUserDao.Properties.RelationType.notEq(4));
            qb.orderAsc(BaseUserDao.Properties.NotifyUpdateTime);
            qb.limit(1);
            return (BaseUser) qb.unique();
        }
    }

    /**
     * User by PlayerID with no relation filter, or null when absent.
     */
    public BaseUser getPlayerByPlayerID(long playerid) {
        synchronized (baseUserDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseUserDao);
            qb.where(BaseUserDao.Properties.PlayerID.eq(playerid));
            return (BaseUser) qb.unique();
        }
    }

    /**
     * Status 4 messages across all rooms.
     */
    public List<BaseMessage> getPushMessage() {
        synchronized (baseMessageDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseMessageDao);
            qb.where(BaseMessageDao.Properties.Status.eq((byte) 4));
            return qb.list();
        }
    }

    /**
     * Counts room messages with Status 4 or 2 and MsgType not 0 that are either at or below MsgID
     * current or sent by molokey, so the sender's own messages count whatever their ID.
     */
    public int getReadMessageCount(String id, String molokey, long current) {
        synchronized (baseMessageDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseMessageDao);
            qb.where(BaseMessageDao.Properties.ChatRoomID.eq(id),
                    qb.or(BaseMessageDao.Properties.Status.eq((byte) 4),
                            BaseMessageDao.Properties.Status.eq((byte) 2)),
                    qb.or(BaseMessageDao.Properties.MsgID.le(current),
                            BaseMessageDao.Properties.SenderID.eq(molokey)), BaseMessageDao.Properties.MsgType.notEq((byte) 0));
            return (int) qb.count();
        }
    }

    public List<BaseMessage> getRoomMessages(String id) {
        synchronized (baseMessageDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseMessageDao);
            qb.where(BaseMessageDao.Properties.ChatRoomID.eq(id));
            return qb.list();
        }
    }

    /**
     * Text search inside the room over MsgType 1, Status 2 messages whose Content contains search,
     * in SendTime order; LIKE wildcards in search take effect.
     */
    public List<BaseMessage> getSearchMessage(String id, String search) {
        synchronized (baseMessageDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseMessageDao);
            qb.where(BaseMessageDao.Properties.ChatRoomID.eq(id),
                    BaseMessageDao.Properties.MsgType.eq((byte) 1),
                    BaseMessageDao.Properties.Status.eq((byte) 2),
                    BaseMessageDao.Properties.Content.like("%" + search + "%"));
            qb.orderRaw(String.format("case when %s = %d then 0 else 1 end DESC", new Object[]{BaseMessageDao.Properties.Status.columnName, Byte.valueOf((byte) 0)}));
            qb.orderAsc(BaseMessageDao.Properties.SendTime);
            return qb.list();
        }
    }

    /**
     * Same filter and order, returned as an uncached lazy list that loads entities from its cursor
     * on each read; the caller closes it to release the cursor.
     */
    public LazyList<BaseMessage> getSearchMessageTime(String id, String search) {
        synchronized (baseMessageDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseMessageDao);
            qb.where(BaseMessageDao.Properties.ChatRoomID.eq(id),
                    BaseMessageDao.Properties.MsgType.eq((byte) 1),
                    BaseMessageDao.Properties.Status.eq((byte) 2),
                    BaseMessageDao.Properties.Content.like("%" + search + "%"));
            qb.orderRaw(String.format("case when %s = %d then 0 else 1 end DESC", new Object[]{BaseMessageDao.Properties.Status.columnName, Byte.valueOf((byte) 0)}));
            qb.orderAsc(BaseMessageDao.Properties.SendTime);
            return qb.listLazyUncached();
        }
    }

    /**
     * One page in display order: offset 20 with limit 20 returns the 21st through 40th messages of
     * the room.
     */
    public List<BaseMessage> getSortMsgByRange(String chatRoomID, int offset, int limit) {
        synchronized (baseMessageDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseMessageDao);
            qb.where(BaseMessageDao.Properties.ChatRoomID.eq(chatRoomID));
            qb.orderRaw(String.format("case when %s = %d then 0 else 1 end DESC", new Object[]{BaseMessageDao.Properties.Status.columnName, Byte.valueOf((byte) 0)}));
            qb.orderAsc(BaseMessageDao.Properties.SendTime);
            qb.offset(offset);
            qb.limit(limit);
            return qb.list();
        }
    }

    /**
     * The whole room in display order as an uncached lazy list, which the caller closes when done.
     */
    public LazyList<BaseMessage> getSortMsgLazyListByRange(String chatRoomID) {
        synchronized (baseMessageDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseMessageDao);
            qb.where(BaseMessageDao.Properties.ChatRoomID.eq(chatRoomID));
            qb.orderRaw(String.format("case when %s = %d then 0 else 1 end DESC", new Object[]{BaseMessageDao.Properties.Status.columnName, Byte.valueOf((byte) 0)}));
            qb.orderAsc(BaseMessageDao.Properties.SendTime);
            return qb.listLazyUncached();
        }
    }

    public void initial() {

    }

    /**
     * Creates a category with the given ID, an empty name and a Sort of the current category count
     * minus one: with three categories stored it gets 2, and on an empty table -1.
     */
    public CategoryItems insertCategory(int classid) {
        synchronized (baseCategoryDao) {
            QueryBuilder query = checkAndGetQueryBuilder(baseCategoryDao);
            CategoryItems categorys = new CategoryItems();
            categorys.setCategoryID(classid);
            categorys.setName("");
            categorys.setSort((int) (query.count() - 1));
            baseCategoryDao.insertInTx((BaseCategory) categorys);
            return categorys;
        }
    }

    /**
     * Inserts only when no room with this ChatRoomID exists; insertOrReplaceChatRoom overwrites
     * instead.
     */
    public void insertChatRoom(BaseChatRoom b) {
        synchronized (baseChatRoomDao) {
            QueryBuilder qby = checkAndGetQueryBuilder(baseChatRoomDao);
            qby.where(BaseChatRoomDao.Properties.ChatRoomID.eq(b.getChatRoomID()));
            if (qby.count() == 0)
                baseChatRoomDao.insertOrReplaceInTx(b);
        }
    }

    /**
     * Inserts or replaces all given contacts in one transaction.
     */
    public void insertContact(BaseContact... b) {
        synchronized (baseContactDao) {
            baseContactDao.insertOrReplaceInTx(b);
        }
    }

    /**
     * Insert or replace, so a message with the same key overwrites the stored one.
     */
    public void insertMessage(BaseMessage b) {
        synchronized (baseMessageDao) {
            baseMessageDao.insertOrReplaceInTx(b);
        }
    }

    public void insertMessageBatch(ArrayList<BaseMessage> b) {
        synchronized (baseMessageDao) {
            baseMessageDao.insertOrReplaceInTx(b);
        }
    }

    /**
     * Builds a row holding only the MoloID and inserts or replaces it.
     */
    public void insertNewFriend(long moloid) {
        synchronized (baseNewFriendDao) {
            BaseNewFriend b = new BaseNewFriend();
            b.setMoloID(moloid);
            baseNewFriendDao.insertOrReplaceInTx(b);
        }
    }

    public void insertOrReplaceChatRoom(List<BaseChatRoom> b) {
        synchronized (baseChatRoomDao) {
            baseChatRoomDao.insertOrReplaceInTx(b);
        }
    }

    /**
     * Plain insert with no replace; updatePlayer chooses between insert and update for lists.
     */
    public void insertPlayer(BaseUser b) {
        synchronized (baseUserDao) {
            baseUserDao.insertInTx(b);
        }
    }

    /**
     * Removes every message in every room.
     */
    public void removeAllMessage() {
        synchronized (baseMessageDao) {
            baseMessageDao.deleteAll();
        }
    }

    /**
     * Deletes the category whose primary key equals id.
     */
    public void removeCategory(long id) {
        synchronized (baseCategoryDao) {
            baseCategoryDao.deleteByKeyInTx(new Long[]{Long.valueOf(id)});
        }
    }

    /**
     * Deletes the new-friend row whose primary key equals moloid.
     */
    public void removeNewFriend(long moloid) {
        synchronized (baseNewFriendDao) {
            baseNewFriendDao.deleteByKeyInTx(new Long[]{Long.valueOf(moloid)});
        }
    }

    /**
     * Sets every Status 1 message to 0, holding each entity's own monitor while it changes, then
     * writes them back in one transaction; getNotSentMessages still returns them afterwards, now
     * as Status 0.
     */
    public void resetSendingMessage() {
        synchronized (baseMessageDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseMessageDao);
            qb.where(BaseMessageDao.Properties.Status.eq((byte) 1));
            List list = qb.list();
            for (BaseMessage message : (List<BaseMessage>) list) {
                synchronized (message) {
                    message.setStatus((byte) 0);
                }
            }
            baseMessageDao.updateInTx(list);
        }
    }

    /**
     * Users in the class with RelationType 1 whose ShowName contains search.
     */
    public List<BaseUser> searchCategoryByPlayerShowName(int classid, String search) {
        QueryBuilder qby = checkAndGetQueryBuilder(baseUserDao);
        qby.where(BaseUserDao.Properties.ClassID.eq(classid), BaseUserDao.Properties.RelationType.eq(1), BaseUserDao.Properties.ShowName.like("%" + search + "%"));
        return qby.list();
    }

    /**
     * Groups of the given Type whose Name contains name.
     */
    public List<BaseGroup> searchGroupByShowName(String name, int type) {
        QueryBuilder qby = checkAndGetQueryBuilder(baseGroupDao);
        qby.where(BaseGroupDao.Properties.Name.like("%" + name + "%"), BaseGroupDao.Properties.Type.eq(type));
        return qby.list();
    }

    /**
     * Users with the given RelationType outside ClassID 1000 whose ShowName contains search.
     */
    public List<BaseUser> searchPlayerByShowName(String search, int relationflag) {
        QueryBuilder qby = checkAndGetQueryBuilder(baseUserDao);
        qby.where(BaseUserDao.Properties.ShowName.like("%" + search + "%"),
                BaseUserDao.Properties.RelationType.eq(relationflag),
                BaseUserDao.Properties.ClassID.notEq(1000));
        return qby.list();
    }

    /**
     * Inserts or replaces one chat user info row; the list form does the same in one transaction.
     */
    public void upDateChatUserInfo(BaseChatUserInfo bu) {
        synchronized (baseChatUserInfoDao) {
            baseChatUserInfoDao.insertOrReplaceInTx(bu);
        }
    }

    public void upDateChatUserInfo(List<BaseChatUserInfo> bui_list) {
        synchronized (baseChatUserInfoDao) {
            baseChatUserInfoDao.insertOrReplaceInTx(bui_list);
        }
    }

    /**
     * Inserts or overwrites a single group despite the parameter name.
     */
    public void upDateGroup(BaseGroup group_list) {
        synchronized (baseGroupDao) {
            baseGroupDao.insertOrReplaceInTx(group_list);
        }
    }

    /**
     * The single form inserts when missing; the list form below only updates rows that already
     * exist.
     */
    public void upDateGroupMember(BaseGroupMember member) {
        synchronized (baseGroupMemberDao) {
            baseGroupMemberDao.insertOrReplaceInTx(member);
        }
    }

    public void upDateGroupMember(List<BaseGroupMember> groupMember_list) {
        synchronized (baseGroupMemberDao) {
            baseGroupMemberDao.updateInTx(groupMember_list);
        }
    }

    public void upDatePhotoPaste(BasePhotoPaste bu) {
        synchronized (basePhotoPasteDao) {
            basePhotoPasteDao.insertOrReplaceInTx(bu);
        }
    }

    /**
     * Updates existing categories in one transaction, for example after their Sort values change.
     */
    public void updateCategory(List<BaseCategory> cq) {
        synchronized (baseCategoryDao) {
            baseCategoryDao.updateInTx(cq);
        }
    }

    public void updateCategory(BaseCategory... b) {
        synchronized (baseCategoryDao) {
            baseCategoryDao.updateInTx(b);
        }
    }

    /**
     * Copies the message's MsgID into the room's LastMsgTime and its Content into LastMsg; when
     * the room is not stored, nothing happens.
     */
    public void updateChatRoomLastMsg(BaseMessage msg) {
        synchronized (baseChatRoomDao) {
            QueryBuilder qby = checkAndGetQueryBuilder(baseChatRoomDao);
            qby.where(BaseChatRoomDao.Properties.ChatRoomID.eq(msg.getChatRoomID()));
            BaseChatRoom chatRoom = (BaseChatRoom) qby.unique();
            if (chatRoom != null) {
                Log.i(TAG, "" + msg.getMsgID());
                chatRoom.setLastMsgTime(msg.getMsgID());
                chatRoom.setLastMsg(msg.getContent());
                baseChatRoomDao.updateInTx(chatRoom);
            }
        }
    }

    /**
     * Updates the rooms in one transaction, then logs the first room's notify times.
     */
    public void updateChatroom(BaseChatRoom... b) {
        synchronized (baseChatRoomDao) {
            baseChatRoomDao.updateInTx(b);
            Log.i(TAG, "db update MsgNotifyTime:" + b[0].getMsgNotifyTime() + " ReadNotifyTime" + b[0].getReadNotifyTime());
        }
    }

    /**
     * Update only; a chat user with no stored row is not inserted here.
     */
    public void updateChatroomUser(BaseChatUser user) {
        synchronized (baseChatUserDao) {
            baseChatUserDao.updateInTx(user);
        }
    }

    public void updateChatroomUser(List<BaseChatUser> user_list) {
        synchronized (baseChatUserDao) {
            baseChatUserDao.updateInTx(user_list);
        }
    }

    public void updateContact(BaseContact... b) {
        synchronized (baseContactDao) {
            baseContactDao.updateInTx(b);
        }

    }

    /**
     * A single update on the DAO, without the InTx wrapper the other writes use.
     */
    public void updateMessage(BaseMessage b) {
        synchronized (baseMessageDao) {
            baseMessageDao.update(b);
        }
    }

    public void updateMessages(List<BaseMessage> msgList) {
        synchronized (baseMessageDao) {
            baseMessageDao.updateInTx(msgList);
        }
    }

    /**
     * Splits the list into new and known players by PlayerID, then inserts the new ones and
     * updates the rest, each batch in its own transaction. Players whose PlayerID or Moloid is 0
     * are skipped entirely. If PlayerID 7 is stored and 8 is not, 8 is inserted and 7 updated.
     */
    public void updatePlayer(List<BaseUser> bl) {

        // The count query is built once with PlayerID 0 as a placeholder and rebound to each
        // player's ID in the loop through parameter 0.
        CountQuery queryCount = checkAndGetQueryBuilder(this.baseUserDao).where(BaseUserDao.Properties.PlayerID.eq(0)).buildCount();
        List<BaseUser> addPlayers = new ArrayList();
        List<BaseUser> updatePlayers = new ArrayList();
        synchronized (baseUserDao) {
            for (BaseUser player : bl) {
                if (player.getPlayerID() != 0 && player.getMoloid() != 0) {
                    queryCount.setParameter(0, player.getPlayerID());
                    if (queryCount.count() == 0) {
                        addPlayers.add(player);
                    } else {
                        updatePlayers.add(player);
                    }
                }
            }
            baseUserDao.insertInTx(addPlayers);
            baseUserDao.updateInTx(updatePlayers);
        }
    }

}
