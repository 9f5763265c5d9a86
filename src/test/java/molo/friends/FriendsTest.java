package molo.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import molo.appr.R;
import molo.chathistory.ChatHistoryActivity;
import molo.molophotobrowse.fileslist.FilePhotoActivity;

import molo.chatserver.Store;
import molo.main.MainActivity;
import molo.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The friends jobs (issue 9), each from the app's start with a registered account and a second account of the stand-in. */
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
    private Store.User me() throws Exception {
        return driver.server.call(() -> driver.server.store.findUser(CC, PHONE));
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
        return ((View) label.getParent()).findViewById(R.id.ll_list_item);
    }

    static TextView find(View v, int id, String text) {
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
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        driver.follow();
    }

    /** Job 12: a friend that the stand-in makes shows up on the Friends tab after the push and the sync; the search box filters. */
    @Test
    public void friendShowsOnFriendsTabAndSearchFilters() throws Exception {
        friend(912000002L, "Bob");
        friend(912000003L, "Carl");
        waitForText("Carl");
        assertTrue(AppDriver.describe(main).contains("Bob"));
        assertTrue(AppDriver.describe(main).contains("Friends (2)"));
        driver.click(R.id.btn_title_friend_search);
        driver.type(R.id.ACT_FriendSearch, "bo");
        driver.follow();
        String shown = AppDriver.describe(main);
        assertTrue(shown, shown.contains("Bob") && !shown.contains("Carl"));
    }

    /** Job 13: the friend's popup opens the photo browser, the chat room of the two, and a phone call to the friend's number. */
    @Test
    public void profilePopupOpensPhotoChatAndCall() throws Exception {
        Store.User bob = friend(912000002L, "Bob");
        waitForText("Bob");
        row("Bob").performClick();
        tapInDialog(R.id.img_face);
        assertEquals(bob.moloKey, driver.waitFor(FilePhotoActivity.class, 10000).getIntent().getStringExtra("path"));
        driver.top().finish();
        driver.follow();

        // The chat room's screen is the chats' job (issue 10): here the start it asks for.
        row("Bob").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_msg).performClick();
        Intent chat = shadowOf(driver.app).getNextStartedActivity();
        assertEquals(ChatHistoryActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(Store.roomId(me(), bob), chat.getStringExtra("roomid"));

        row("Bob").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_PhoneCall).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent call = shadowOf(driver.app).peekNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+886912000002", call.getDataString());
    }
}
