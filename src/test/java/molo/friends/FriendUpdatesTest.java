/*
 * Robolectric tests that change a friend's data outside the Friends tab and wait until the app
 * shows the change. One change comes from the chat screen and the others from calls made as the
 * friend's account on driver.server. setUp registers Ann and reaches MainActivity. It then creates
 * Bob on the server, already Ann's friend, and waits until Bob is listed, so every test starts
 * with one friend on screen. All server reads and writes go through driver.server.call. Every wait
 * polls with a timeout in milliseconds, and tearDown closes the driver after each test.
 */
package molo.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.chathistory.ChatHistoryActivity;
import molo.chatserver.ChatHandlers;
import molo.chatserver.ProfileHandlers;
import molo.chatserver.Store;
import molo.main.MainActivity;
import molo.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Friend changes that come from elsewhere than the Friends tab: the chat screen, and the friend's own account. */
@RunWith(RobolectricTestRunner.class)
public class FriendUpdatesTest {

    /**
     * Country code passed with every phone number when accounts are registered, created or looked
     * up.
     */
    static final int CC = 886;

    private AppDriver driver;
    private MainActivity main;
    private Store.User me;
    private Store.User bob;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver(false);
        main = driver.registerToMain(CC, 912000201L, "Ann", "secret12");
        // Ann's account on the server, read inside driver.server.call like every store access in
        // these tests.
        me = driver.server.call(() -> driver.server.store.findUser(CC, 912000201L));
        // The value makeFriends returns is kept as Bob, so it must be the second account; its
        // moloid and moloKey are used by the tests below.
        bob = driver.server.call(() -> driver.server.store.makeFriends(me, driver.server.store.createUser(CC, 912000202L, "Bob", "pw123456")));
        // Waiting for Bob's name means each test begins only after the first friend sync has
        // reached the screen.
        waitForText("Bob");
    }

    @After
    public void tearDown() {
        driver.close();
    }

    private void waitForText(String text) {
        // A substring match on AppDriver.describe of the current top activity, so a name inside a
        // longer text also counts; gives up after 40000 ms.
        driver.waitUntil("'" + text + "' on the screen", () -> AppDriver.describe(driver.top()).contains(text), 40000);
    }

    /**
     * Lets waitUntil conditions, which cannot throw checked exceptions, read server state; any
     * failure is rethrown as an IllegalStateException.
     */
    private <T> T onServer(java.util.concurrent.Callable<T> task) {
        try {
            return driver.server.call(task);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** From the chat: Bob's avatar on his message opens his popup, whose favourite (9,11) lists him among the Friends tab's favourites. */
    @Test
    public void favouriteFromTheChatScreen() throws Exception {
        String favourites = "Favourites";
        // The Favourites group must be absent at the start, or the final wait would pass without
        // the click having done anything.
        assertFalse(AppDriver.describe(main).contains(favourites));
        String room = Store.roomId(me, bob);
        // Bob's message is sent only after waitForRoom reports the room of the two, within 40000
        // ms.
        driver.waitForRoom(room, 40000);
        driver.server.call(() -> ChatHandlers.send(driver.server, room, bob, 1, "Hi Ann"));
        // Tab index 1 holds the chat room list; index 0, tapped at the end, is the Friends tab.
        driver.tap(((android.widget.TabWidget) main.findViewById(android.R.id.tabs)).getChildAt(1));
        ListView rooms = driver.view(R.id.lv_roomlist);
        // The room is found by its last message text, and its ll_list_item is tapped to open the
        // chat.
        driver.waitUntil("Bob's room", () -> AppDriver.rowWith(rooms, "Hi Ann") != null, 20000);
        driver.tap(AppDriver.rowWith(rooms, "Hi Ann").findViewById(R.id.ll_list_item));
        ChatHistoryActivity chat = driver.waitFor(ChatHistoryActivity.class, 10000);
        ListView messages = driver.view(R.id.lv_msg_panel);
        driver.waitUntil("Bob's message", () -> AppDriver.rowWith(messages, "Hi Ann") != null, 20000);

        // The sender image on Bob's message row opens his popup; the wait checks for the favourite
        // button inside the latest dialog before using it.
        driver.tap(AppDriver.rowWith(messages, "Hi Ann").findViewById(R.id.img_sender));
        driver.waitUntil("Bob's popup", () -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_Friend_Favorite) != null, 10000);
        assertTrue(AppDriver.textsOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Bob"));
        View favourite = ShadowDialog.getLatestDialog().findViewById(R.id.btn_Friend_Favorite);
        assertTrue(AppDriver.seen(favourite));
        favourite.performClick(); // not driver.tap: the loading that the tap opens is looked at before the app goes on
        android.app.Dialog loading = ShadowDialog.getLatestDialog();
        // The click must have opened a ProgressDialog that is already showing while the request is
        // out.
        assertTrue(loading instanceof android.app.ProgressDialog && loading.isShowing());
        // Ann's relation to Bob on the server must have its favourite flag turn true within 10000
        // ms.
        driver.waitUntil("Bob a favourite", () -> onServer(() -> me.relations.get(bob.moloid).favorite), 10000);
        driver.waitUntil("the loading closed", () -> !loading.isShowing(), 10000);

        // Closing the chat and following brings back MainActivity, where tab 0 must now show the
        // Favourites group.
        chat.finish();
        driver.follow();
        driver.tap(((android.widget.TabWidget) main.findViewById(android.R.id.tabs)).getChildAt(0));
        waitForText(favourites);
    }

    /** A friend's own name, status and photo (8,5,1, 8,5,5, 8,5,6 from Bob's account) reach the Friends tab and his popup through the friend sync. */
    @Test
    public void friendsOwnProfileChangesShow() throws Exception {
        // Three changes made as Bob in one server call: update with 1 carries the new name, update
        // with 5 the new status text, and head with 1 sets the headCT checked below.
        driver.server.call(() -> {
            ProfileHandlers.update(driver.server, bob, 1, "Bobby");
            ProfileHandlers.update(driver.server, bob, 5, "On holiday");
            ProfileHandlers.head(driver.server, bob, 1);
            return null;
        });
        // The new name on screen shows that the friend sync has run.
        waitForText("Bobby");
        // Finds the nickname label with the new name and taps its enclosing row to open Bob's
        // popup.
        driver.tap(AppDriver.enclosing(FriendsTest.find(main.getWindow().getDecorView(), R.id.lbl_list_nickname, "Bobby"), R.id.ll_list_item));
        String popup = AppDriver.textsOf(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(popup, popup.contains("Bobby") && popup.contains("On holiday"));
        // Bob's headCT must be set on the server and equal the value the app's friend manager
        // holds under his moloKey, so the sync carried it over.
        long headCT = driver.server.call(() -> bob.headCT);
        assertTrue(headCT != 0);
        assertEquals(headCT, OfflineService.model.friendManager.getPlayerByKey(bob.moloKey).getHeadCT());
    }

    /** The name given to a friend from his popup (9,12) stays through the next sync of that friend (his own status change). */
    @Test
    public void aNameGivenToAFriendLasts() throws Exception {
        // Opens Bob's popup from his row on the Friends tab.
        driver.tap(AppDriver.enclosing(FriendsTest.find(main.getWindow().getDecorView(), R.id.lbl_list_nickname, "Bob"), R.id.ll_list_item));
        driver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_Friend_Edit_Name));
        driver.waitFor(molo.setting.SettingsProfileFieldActivity.class, 10000);
        // The given name is saved from the profile field screen, and the saved notice is dismissed
        // with its neutral button.
        driver.type(R.id.et_Name_Input, "Uncle Bob");
        driver.click(R.id.btn_SaveName);
        driver.waitUntil("the saved notice", () -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
        driver.tap(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEUTRAL));
        // Bob changes his own status so that the app syncs him again.
        driver.server.call(() -> {
            ProfileHandlers.update(driver.server, bob, 5, "On holiday");
            return null;
        });
        // Waiting until the friend manager holds the new status makes sure that sync happened
        // before the given name is checked.
        driver.waitUntil("Bob's status synced", () -> "On holiday".equals(OfflineService.model.friendManager.getPlayerByKey(bob.moloKey).getStatus()), 20000);
        driver.follow();
        // The name Ann gave must still show after that sync.
        waitForText("Uncle Bob");
    }
}
