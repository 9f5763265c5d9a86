/*
 * Opens the app's two databases on a Robolectric application and checks message paging, groups
 * with their members, friend categories, and the schema upgrades from versions 1009 and 1005. Most
 * tests call open(), which builds BVipCardDataBase and then BDataBase and keeps only the second in
 * db. The upgrade tests first write an older newmoloapp.db by hand and then construct BDataBase
 * themselves. They can only read back the old row if that is the file BDataBase opens.
 */
package gs.molo.moloapp.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app's two databases, opened through DaoMaster and DaoSession as the Application opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BDataBaseTest {

    private Application app;
    private BDataBase db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private void open() {
        // Constructed only for its effect of opening; the reference is not kept.
        new BVipCardDataBase(app);
        db = new BDataBase(app);
    }

    /**
     * The message id is set to the send time, so messages in one test need distinct times to get
     * distinct ids; type 1 and sender K1 are fixed.
     */
    private static BaseMessage message(String room, long sendTime, byte status, String text) {
        BaseMessage m = new BaseMessage();
        m.setMsgID(sendTime);
        m.setChatRoomID(room);
        m.setMsgType((byte) 1);
        m.setSenderID("K1");
        m.setContent(text);
        m.setStatus(status);
        m.setSendTime(sendTime);
        return m;
    }

    @Test
    public void aRoomsMessagesComeBackByTimeWithStatusZeroLast() {
        open();
        // Inserted out of time order, so the assertions below show sorting by send time rather
        // than by insert order.
        db.insertMessage(message("U1", 300L, (byte) 2, "third"));
        db.insertMessage(message("U1", 100L, (byte) 2, "first"));
        db.insertMessage(message("U1", 50L, (byte) 0, "unsent"));
        db.insertMessage(message("U2", 200L, (byte) 2, "other room"));
        // Expected: the status 2 rows by time (100, then 300), then the status 0 row at 50
        // although it is the oldest; the U2 row is left out by room.
        List<BaseMessage> page = db.getSortMsgByRange("U1", 0, 10);
        assertEquals(3, page.size());
        assertEquals("first", page.get(0).getContent());
        assertEquals("third", page.get(1).getContent());
        assertEquals("unsent", page.get(2).getContent());
        // The last message is "third", not "unsent", which was inserted after it.
        assertEquals("third", db.getLastMessage("U1").getContent());
    }

    @Test
    public void aGroupComesBackWithItsMembersAndTheirNames() {
        open();
        BaseGroup group = new BaseGroup();
        group.setGid("G1");
        group.setName("team");
        group.setMemberCount(2);
        db.addGroup(group);
        // Chat user infos for K1 and K2 are stored so that the members added below can resolve
        // their names.
        db.upDateChatUserInfo(new BaseChatUserInfo("K1", "Ann", 5L, "hi"));
        db.upDateChatUserInfo(new BaseChatUserInfo("K2", "Bob", 6L, ""));
        db.addGroupMember(new BaseGroupMember(null, "G1", "K1", (byte) 1, 0L, 0L, 0L, 0L, (byte) 1));
        db.addGroupMember(new BaseGroupMember(null, "G1", "K2", (byte) 1, 0L, 0L, 0L, 0L, (byte) 0));
        // Clears greenDAO's identity scope, so the reads below load rows from the tables instead
        // of returning the objects inserted above.
        db.daoSession.clear();

        assertEquals("team", db.getGroup("G1").getName());
        List<BaseGroupMember> members = db.getGroupMemberList("G1");
        assertEquals(2, members.size());
        assertEquals("Bob", db.getGroupMember("G1", "K2").getChatUserInfo().getName());
        db.deleteGroupMemberList("G1");
        assertEquals(0, db.getGroupMemberList("G1").size());
    }

    @Test
    public void aFriendIsFoundInItsCategory() {
        open();
        db.insertCategory(7);
        // The 7 in this constructor matches the category inserted above; category 8 below is one
        // the user is not in.
        BaseUser friend = new BaseUser(1L, 42L, "Carol", "", "Carol", "", 0, "K42", "R42", 1, 7,
                0L, 0L, 0L, 0L, 0L, false, "", (byte) 0, 886, 912345678L, true);
        db.insertPlayer(friend);
        assertEquals(7, db.getCategory(7).getCategoryID());
        List<BaseUser> inCategory = db.getCategoryUser(7);
        assertEquals(1, inCategory.size());
        assertEquals("K42", inCategory.get(0).getMoloKey());
        assertEquals(0, db.getCategoryUser(8).size());
    }

    @Test
    public void anUpgradeFromVersion1009KeepsTheGroupsAndAddsAuthCode() {
        // Builds a version 1009 file whose BASE_GROUP table has no AUTH_CODE column; constructing
        // BDataBase then upgrades it.
        File file = app.getDatabasePath("newmoloapp.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE 'BASE_GROUP' ('GID' TEXT PRIMARY KEY NOT NULL UNIQUE ,'TYPE' INTEGER NOT NULL ,"
                + "'ICON' INTEGER NOT NULL ,'NAME' TEXT,'MEMBER_COUNT' INTEGER NOT NULL ,'NEED_NOTIFY_MSG' INTEGER NOT NULL );");
        old.execSQL("INSERT INTO BASE_GROUP VALUES ('G9', 0, 1, 'old', 2, 1)");
        old.setVersion(1009);
        old.close();
        BaseGroup group = new BDataBase(app).getGroup("G9");
        assertEquals("old", group.getName());
        // A null auth code shows the old row survived the upgrade and can be read with the added
        // column, which it has no value in.
        assertNull(group.getAuthCode());
    }

    /** An install at version 1005 whose chat room table is missing opens, its upgrade creating the table. */
    @Test
    public void anUpgradeFromVersion1005WithoutTheChatRoomTableOpens() throws Exception {
        File file = app.getDatabasePath("newmoloapp.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The file has no tables at all, only the version number.
        old.setVersion(1005);
        old.close();
        // The open runs on a daemon thread with a 20 second join, so a hanging upgrade leaves db
        // null and fails the assertion instead of stalling the run.
        Thread opening = new Thread(() -> db = new BDataBase(app));
        opening.setDaemon(true);
        opening.start();
        opening.join(20000);
        assertNotNull(db);
        // With no chat rooms, the latest message time over all rooms is 0.
        assertEquals(0, db.getAllChatroomLastMsgTime());
    }
}
