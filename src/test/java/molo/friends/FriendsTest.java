package molo.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.MatrixCursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import molo.addfriend.AddFriendActivity;
import molo.addfriend.AddFriendBySelfIntroductionActivity;
import molo.addfriend.AddFriendByUserIdActivity;
import molo.appr.R;
import molo.chathistory.ChatHistoryActivity;
import molo.friendcategory.CreateFriendCategoryActivity;
import molo.friendcategory.FriendCategorySettingActivity;
import molo.friendcategory.FriendClassifyActivity;
import molo.molophotobrowse.fileslist.FilePhotoActivity;
import molo.setting.SettingsBlockFriendActivity;
import molo.setting.SettingsFriendsActivity;
import molo.setting.SettingsHiddenFriendActivity;

import molo.chatserver.Store;
import molo.main.MainActivity;
import molo.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The friends tests, each from the app's start with a registered account and a second account of the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    static final int CC = 886;
    static final long PHONE = 912000001L;

    private AppDriver driver;
    private MainActivity main;

    @Before
    public void setUp() {
        driver = new AppDriver(false);
        main = driver.registerToMain(CC, PHONE, "Ann", "secret12");
    }

    @After
    public void tearDown() {
        driver.close();
    }

    /** The registered account on the stand-in. */
    private Store.User me() {
        try {
            return driver.server.call(() -> driver.server.store.findUser(CC, PHONE));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A second account of the stand-in, made a friend of the registered one. */
    private Store.User friend(long phone, String name) throws Exception {
        Store.User me = me();
        return driver.server.call(() -> {
            Store store = driver.server.store;
            return store.makeFriends(me, store.createUser(CC, phone, name, "pw123456"));
        });
    }

    /** Waits until the top screen shows the text. */
    private void waitForText(String text) {
        driver.waitUntil("'" + text + "' on the screen", () -> AppDriver.describe(driver.top()).contains(text), 20000);
    }

    /** The tap target of a friend's row on the Friends tab. */
    private View row(String name) {
        TextView label = find(driver.top().getWindow().getDecorView(), R.id.lbl_list_nickname, name);
        assertNotNull(name + " listed", label);
        return AppDriver.enclosing(label, R.id.ll_list_item);
    }

    public static TextView find(View v, int id, String text) {
        if (v.getId() == id && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), id, text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Taps a view of the latest dialog and follows the app. */
    private void tapInDialog(int id) {
        driver.tap(ShadowDialog.getLatestDialog().findViewById(id));
    }

    /**
     * A friend that the stand-in makes shows up on the Friends tab after the push and the sync; the search box filters;
     * the search bar covers the title; Clear empties it, Back clears it then leaves it, Cancel leaves it.
     */
    @Test
    public void friendShowsOnFriendsTabAndSearchFilters() throws Exception {
        friend(912000002L, "Bob");
        friend(912000003L, "Carl");
        waitForText("Carl");
        waitForText("Bob");
        waitForText("Friends (2)");
        driver.click(R.id.btn_title_friend_search);
        TextView search = driver.view(R.id.ACT_FriendSearch);
        driver.type(search, "bo");
        driver.waitUntil("only Bob found", () -> {
            String shown = AppDriver.describe(main);
            return shown.contains("Bob") && !shown.contains("Carl");
        }, 10000);
        assertEquals(driver.view(R.id.ll_title_Friend).getHeight(), driver.view(R.id.ll_title_friend_search).getHeight());
        driver.click(R.id.ll_friend_search_clear);
        waitForText("Carl");
        driver.type(search, "bo");
        main.onBackPressed();
        assertEquals("", search.getText().toString());
        main.onBackPressed();
        assertFalse(AppDriver.seen(search));
        driver.click(R.id.btn_title_friend_search);
        driver.click(R.id.ll_friend_search_exit);
        assertFalse(AppDriver.seen(search));
    }

    /** After the process ends, the saved login's start lists the friends that the app saved. */
    @Test
    public void friendsListedAgainAfterARestart() throws Exception {
        friend(912000002L, "Bob");
        waitForText("Friends (1)");
        driver.restart();
        main = driver.waitFor(MainActivity.class, 30000);
        waitForText("Friends (1)");
        assertNotNull(row("Bob"));
    }

    /** How many rows of the Friends tab show the name. */
    private int listed(String name) {
        return java.util.Collections.frequency(java.util.Arrays.asList(AppDriver.textsOf(main.getWindow().getDecorView()).split("\n")), name);
    }

    /**
     * The friend's popup opens the photo browser, the chat room of the two, and a phone call to the friend's number;
     * opening a new friend's popup takes him off "New friend" only.
     */
    @Test
    public void profilePopupOpensPhotoChatAndCall() throws Exception {
        Store.User bob = friend(912000002L, "Bob");
        friend(912000003L, "Carl");
        driver.waitUntil("Bob new and a friend", () -> listed("Bob") == 2 && listed("Carl") == 2, 20000);
        driver.tap(row("Bob"));
        driver.waitUntil("Bob only among the friends", () -> listed("Bob") == 1, 10000);
        tapInDialog(R.id.img_face);
        assertEquals(bob.moloKey, driver.waitFor(FilePhotoActivity.class, 10000).getIntent().getStringExtra("path"));
        driver.top().finish();
        driver.follow();

        // The chat room's screen is left to the chat tests: here the room it opens.
        driver.tap(row("Bob"));
        tapInDialog(R.id.btn_msg);
        assertEquals(Store.roomId(me(), bob), driver.waitFor(ChatHistoryActivity.class, 10000).getIntent().getStringExtra("roomid"));
        driver.top().finish();
        driver.follow();

        driver.tap(row("Bob"));
        tapInDialog(R.id.btn_PhoneCall);
        driver.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        Intent call = driver.outside.get(driver.outside.size() - 1);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+886912000002", call.getDataString());
    }

    /** The relation type the account holds about the other (Store.DELETED when none). */
    private int relation(Store.User owner, Store.User other) {
        try {
            return driver.server.call(() -> {
                Store.Relation r = owner.relations.get(other.moloid);
                return r == null ? Store.DELETED : r.type;
            });
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A second account of the stand-in that sends the registered one a friend request. */
    private Store.User requester(long phone, String name) throws Exception {
        Store.User me = me();
        return driver.server.call(() -> {
            Store store = driver.server.store;
            Store.User u = store.createUser(CC, phone, name, "pw123456");
            assertTrue(store.sendRequest(u, me, "Hi from " + name, 3));
            return u;
        });
    }

    /** Requests from two accounts show in the inbox; accept makes both friends, decline (block) removes the other. */
    @Test
    public void requestInboxAcceptAndDecline() throws Exception {
        Store.User bob = requester(912000002L, "Bob");
        Store.User carl = requester(912000003L, "Carl");
        driver.follow();
        driver.click(R.id.fl_ToAddFriend);
        driver.waitFor(AddFriendActivity.class, 10000);
        waitForText("Carl");
        driver.tap(row("Bob"));
        tapInDialog(R.id.btn_AddFriend);
        driver.waitUntil("Bob a friend", () -> relation(bob, me()) == Store.FRIEND && relation(me(), bob) == Store.FRIEND, 10000);

        driver.tap(row("Carl"));
        tapInDialog(R.id.btn_AddLock);
        driver.waitUntil("Carl blocked", () -> relation(me(), carl) == Store.BLOCKED, 10000);
        driver.follow();
        assertFalse(AppDriver.describe(driver.top()).contains("Carl"));
        driver.top().onBackPressed();
        driver.follow();
        waitForText("Bob");
    }

    /** Taps a text field and types into it (Robolectric keeps the activity's focus apart, so it is set too). */
    private void enter(int id, String text) {
        View field = driver.view(id);
        field.requestFocus();
        shadowOf(driver.top()).setCurrentFocus(field);
        driver.type(id, text);
    }

    /** From the Friends tab to the user ID search, which looks the ID up. */
    private void searchUserId(String id) {
        if (driver.top() instanceof MainActivity) {
            driver.click(R.id.fl_ToAddFriend);
            driver.waitFor(AddFriendActivity.class, 10000);
        }
        if (driver.top() instanceof AddFriendActivity) {
            driver.click(R.id.btn_AddFriendbyUserID);
            driver.waitFor(AddFriendByUserIdActivity.class, 10000);
        }
        enter(R.id.et_Name_Input, id);
        driver.click(R.id.img_search);
    }

    /** Sends the request with a self-introduction from the search's result. */
    private void requestWithIntro(String intro) {
        driver.click(R.id.btn_addFriend);
        driver.waitFor(AddFriendBySelfIntroductionActivity.class, 10000);
        enter(R.id.et_Name_Input, intro);
        driver.click(R.id.btn_Commit);
    }

    /** The user ID search finds the account, and the request with a self-introduction reaches it. */
    @Test
    public void addByUserIdSendsRequestWithIntroduction() throws Exception {
        Store.User bob = driver.server.call(() -> withPublicId(driver.server.store.createUser(CC, 912000002L, "Bob", "pw123456"), "bob.b"));
        searchUserId(bob.publicID);
        waitForText("Bob");
        requestWithIntro("Ann from the club");
        driver.waitUntil("Bob asked", () -> relation(bob, me()) == Store.INVITED, 10000);
        assertEquals("Ann from the club", driver.server.call(() -> bob.relations.get(me().moloid).intro));
        driver.follow();
        assertFalse(driver.top() instanceof AddFriendBySelfIntroductionActivity);
    }

    /** The user ID search: an empty field sends nothing, an unknown ID shows the app's not-found text. */
    @Test
    public void userIdSearchRefusesEmptyAndUnknown() throws Exception {
        searchUserId("");
        assertFalse(AppDriver.describe(driver.top()).contains(driver.top().getString(R.string.search_No_Find_User)));
        searchUserId("nobody-here");
        waitForText(driver.top().getString(R.string.search_No_Find_User));
    }

    /** The account with the public ID its user set (8,5,4); a new account has none. */
    private static Store.User withPublicId(Store.User user, String id) {
        user.publicID = id;
        return user;
    }

    /** A repeat while the first request waits asks again with the new introduction; one to an account that blocked the sender is not delivered. */
    @Test
    public void repeatedAndBlockedRequests() throws Exception {
        Store.User bob = driver.server.call(() -> withPublicId(driver.server.store.createUser(CC, 912000002L, "Bob", "pw123456"), "bob.b"));
        Store.User carl = driver.server.call(() -> {
            Store store = driver.server.store;
            Store.User u = withPublicId(store.createUser(CC, 912000003L, "Carl", "pw123456"), "carl.c");
            store.setRelation(u, me(), Store.BLOCKED);
            return u;
        });
        searchUserId(bob.publicID);
        waitForText("Bob");
        requestWithIntro("first");
        driver.waitUntil("Bob asked", () -> relation(bob, me()) == Store.INVITED, 10000);
        driver.follow();
        searchUserId(bob.publicID);
        waitForText("Bob");
        requestWithIntro("second");
        driver.waitUntil("Bob asked again", () -> "second".equals(bob.relations.get(me().moloid).intro), 10000);
        driver.follow();
        assertFalse(driver.top() instanceof AddFriendBySelfIntroductionActivity);

        searchUserId(carl.publicID);
        waitForText("Carl");
        requestWithIntro("hello");
        driver.follow();
        assertEquals(Store.BLOCKED, relation(carl, me()));
    }

    /** The device's phone book: two numbers, one of them registered, one saved in the local format. */
    public static class PhoneBook extends android.content.ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor phoneBook = new MatrixCursor(new String[] {Phone._ID, Phone.NUMBER, Phone.DISPLAY_NAME});
            phoneBook.addRow(new Object[] {1, "+886 912-000-004", "Dave D."});
            phoneBook.addRow(new Object[] {2, "0912000005", "Eve"});
            return phoneBook;
        }
    }

    /** The phone book's registered numbers become friends after the import from the friends settings. */
    @Test
    public void importedContactsBecomeFriends() throws Exception {
        driver.server.call(() -> driver.server.store.createUser(CC, 912000004L, "Dave", "pw123456"));
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        driver.click(R.id.fl_ToAddFriend);
        driver.waitFor(AddFriendActivity.class, 10000);
        driver.click(R.id.btn_title_add_friend_right);
        driver.waitFor(SettingsFriendsActivity.class, 10000);
        driver.click(R.id.btn_AddFriend_ByHand);
        tapInDialog(R.id.btn_open);
        driver.waitUntil("Eve uploaded", () -> me().contacts.containsKey(Store.phoneKey(CC, 912000005L)), 20000);
        driver.waitUntil("the import done", () -> driver.view(R.id.btn_AddFriend_ByHand).isEnabled(), 20000);
        driver.top().onBackPressed();
        driver.follow();
        driver.top().onBackPressed();
        driver.follow();
        waitForText("Dave");
        assertEquals(Store.FRIEND, relation(me(), driver.server.call(() -> driver.server.store.findUser(CC, 912000004L))));
    }

    /** Long-presses a friend's row and picks an item of its menu (0 chat, 1 hide, 2 block, 3 delete), then confirms. */
    private void fromRowMenu(String name, int item) {
        row(name).performLongClick();
        assertEquals(new String[] {"Chat", "Hide", "Block user", "Delete friend"}[item],
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[item].toString());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        driver.follow();
        tapInDialog(R.id.btn_open);
    }

    /** Waits until the Friends tab no longer lists the name. */
    private void waitForGone(String name) {
        driver.waitUntil(name + " gone", () -> find(main.getWindow().getDecorView(), R.id.lbl_list_nickname, name) == null, 20000);
    }

    /** Favourite from the popup (9,11), delete from the row's menu (9,6), down to the last friend. */
    @Test
    public void favouriteAndDeleteFriend() throws Exception {
        Store.User bob = friend(912000002L, "Bob");
        friend(912000003L, "Carl");
        waitForText("Carl");
        waitForText("Bob");
        driver.tap(row("Bob"));
        tapInDialog(R.id.btn_Friend_Favorite);
        driver.waitUntil("Bob a favourite", () -> {
            try {
                return driver.server.call(() -> me().relations.get(bob.moloid).favorite);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, 10000);
        driver.follow();
        fromRowMenu("Bob", 3);
        driver.waitUntil("Bob deleted", () -> relation(me(), bob) == Store.DELETED, 10000);
        waitForGone("Bob");
        assertEquals(Store.FRIEND, relation(bob, me()));
        // the last friend deleted leaves no friend listed
        fromRowMenu("Carl", 3);
        waitForGone("Carl");
    }

    /** Hide (9,9) and block (9,7) from the row's menu, undone in the hidden and blocked lists of the friends settings (9,10, 9,8). */
    @Test
    public void hideAndBlockThenUndo() throws Exception {
        Store.User bob = friend(912000002L, "Bob");
        Store.User carl = friend(912000003L, "Carl");
        friend(912000004L, "Dan");
        waitForText("Dan");
        waitForText("Carl");
        waitForText("Bob");
        fromRowMenu("Bob", 1);
        waitForGone("Bob");
        fromRowMenu("Carl", 2);
        waitForGone("Carl");
        assertEquals(Store.BLOCKED, relation(me(), carl));
        assertTrue(driver.server.call(() -> me().relations.get(bob.moloid).hidden));

        driver.click(R.id.fl_ToAddFriend);
        driver.waitFor(AddFriendActivity.class, 10000);
        driver.click(R.id.btn_title_add_friend_right);
        driver.waitFor(SettingsFriendsActivity.class, 10000);
        driver.click(R.id.btn_HideList);
        driver.waitFor(SettingsHiddenFriendActivity.class, 10000);
        waitForText("Bob");
        driver.tap(AppDriver.enclosing(find(driver.top().getWindow().getDecorView(), R.id.lbl_list_nickname, "Bob"), R.id.btn_LiftHide));
        driver.waitUntil("Bob shown", () -> {
            try {
                return !driver.server.call(() -> me().relations.get(bob.moloid).hidden);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, 10000);
        driver.top().onBackPressed();
        driver.follow();
        driver.click(R.id.btn_LockList);
        driver.waitFor(SettingsBlockFriendActivity.class, 10000);
        waitForText("Carl");
        driver.tap(AppDriver.enclosing(find(driver.top().getWindow().getDecorView(), R.id.lbl_list_nickname, "Carl"), R.id.btn_LiftHide));
        driver.waitUntil("Carl unblocked", () -> relation(me(), carl) == Store.FRIEND, 10000);
        while (!(driver.top() instanceof MainActivity)) {
            driver.top().onBackPressed();
            driver.follow();
        }
        waitForText("Bob");
        waitForText("Carl");
    }

    /** A category made with a friend in the category settings groups that friend under its name on the Friends tab; an empty name is refused. */
    @Test
    public void categoryGroupsFriendsAndRefusesEmptyName() throws Exception {
        Store.User bob = friend(912000002L, "Bob");
        friend(912000003L, "Carl");
        waitForText("Carl");
        waitForText("Bob");
        driver.click(R.id.fl_friendCategory);
        driver.waitFor(FriendCategorySettingActivity.class, 10000);
        driver.click(R.id.btn_addfriendCategory);
        driver.waitFor(CreateFriendCategoryActivity.class, 10000);
        driver.click(R.id.btn_Complete);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(driver.server.call(() -> me().categories.isEmpty()));
        ShadowDialog.getLatestDialog().dismiss();

        driver.click(R.id.btn_addfriendCategory);
        driver.waitFor(FriendClassifyActivity.class, 10000);
        waitForText("Bob");
        driver.tap(row("Bob"));
        driver.click(R.id.btn_Set);
        driver.waitFor(CreateFriendCategoryActivity.class, 10000);
        enter(R.id.et_Name_Input, "Work");
        driver.click(R.id.btn_Complete);
        driver.waitUntil("Bob in Work", () -> {
            try {
                return driver.server.call(() -> {
                    Store.Relation r = me().relations.get(bob.moloid);
                    return r.classId != 0 && "Work".equals(me().categories.get(r.classId).name);
                });
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, 10000);
        driver.waitFor(FriendCategorySettingActivity.class, 10000);
        waitForText("Work");
        driver.top().onBackPressed();
        driver.follow();
        waitForText("Work");
    }

    /** A category of the account made on the stand-in (as on another device of the account), holding the friends. */
    private Store.Category category(String name, Store.User... members) throws Exception {
        Store.User me = me();
        return driver.server.call(() -> {
            Store.Category c = driver.server.store.createCategory(me, name);
            for (Store.User m : members) {
                me.relations.get(m.moloid).classId = c.id;
                driver.server.store.changed(me.relations.get(m.moloid));
            }
            return c;
        });
    }

    /** A category deleted in the category settings, or on another device, leaves the settings and the Friends tab for good. */
    @Test
    public void deletedCategoriesStayGone() throws Exception {
        Store.User bob = friend(912000002L, "Bob");
        category("Work", bob);
        Store.Category gym = category("Gym");
        waitForText("Work(1)");
        waitForText("Gym(0)");
        driver.click(R.id.fl_friendCategory);
        driver.waitFor(FriendCategorySettingActivity.class, 10000);
        driver.click(R.id.btn_process);
        android.widget.ListView list = driver.view(R.id.lv_FriendClassfy);
        driver.tap(AppDriver.rowWith(list, "Work").findViewById(R.id.btn_FriendCateDelete));
        driver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_open));
        driver.click(R.id.btn_Complete);
        driver.waitFor(FriendCategorySettingActivity.class, 10000);
        driver.waitUntil("Work deleted", () -> me().categories.values().stream().anyMatch(c -> c.deleted), 10000);
        assertFalse(AppDriver.describe(driver.top()).contains("Work"));
        driver.top().onBackPressed();
        driver.follow();

        driver.server.call(() -> {
            gym.deleted = true;
            driver.server.store.changed(me(), gym);
            return null;
        });
        driver.waitUntil("no category listed", () -> !AppDriver.describe(main).matches("(?s).*(Work|Gym|\\(0\\)).*"), 20000);
    }
}
