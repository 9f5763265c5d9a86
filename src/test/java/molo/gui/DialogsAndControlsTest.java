/*
 * Checks sizes and labels a user reads, using native graphics so widths and line breaks come from
 * real text measurement. setUp registers Ann through the app and makes Bob her friend on the
 * server. Each test starts from Bob's popup on the Friends tab. One test measures the popup's
 * width and reads the add-by-ID clear control's text. The other opens the chat room, reads the
 * voice toggle's text and checks where the menu label's lines break.
 */
package molo.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Layout;
import android.view.View;
import android.widget.TextView;

import molo.addfriend.AddFriendActivity;
import molo.addfriend.AddFriendByUserIdActivity;
import molo.appr.R;
import molo.chathistory.ChatHistoryActivity;
import molo.chatserver.Store;
import molo.friends.FriendsTest;
import molo.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Dialogs a user reads, controls that say what they do, the room menu's words whole. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn, so its lines break where a user sees them
public class DialogsAndControlsTest {

    private AppDriver driver;
    private Store.User me;
    private Store.User bob;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver(false);
        driver.registerToMain(886, 912002801L, "Ann", "secret12");
        me = driver.server.call(() -> driver.server.store.findUser(886, 912002801L));
        // makeFriends' result is kept as bob, which Store.roomId needs to name the room.
        bob = driver.server.call(() -> driver.server.store.makeFriends(me, driver.server.store.createUser(886, 912002802L, "Bob", "pw123456")));
    }

    @After
    public void tearDown() {
        driver.close();
    }

    /** The friend popup's window is nearly as wide as the 360 px phone, not as its widest word; add-by-ID's clear says "Clear". */
    @Test
    public void friendPopupIsWideAndClearSaysSo() {
        openBobsPopup();
        View window = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The width goes into the message so a failure shows how narrow the popup came out.
        assertTrue("popup " + window.getWidth() + " px wide", window.getWidth() >= 300);
        ShadowDialog.getLatestDialog().dismiss();

        driver.click(R.id.fl_ToAddFriend);
        driver.waitFor(AddFriendActivity.class, 10000);
        driver.click(R.id.btn_AddFriendbyUserID);
        driver.waitFor(AddFriendByUserIdActivity.class, 10000);
        driver.type(R.id.et_Name_Input, "bob");
        // textsOf gathers the text under the clear layout; trim drops padding spaces around the
        // word.
        assertEquals(driver.app.getString(R.string.chatroom_btn_clear), AppDriver.textsOf(driver.view(R.id.img_clear_layout)).trim());
    }

    /** The room's voice-mode toggle carries a word; the menu's "Notifications off" breaks only between its words. */
    @Test
    public void roomToggleSaysCallAndMenuWordsStayWhole() {
        // The room must exist on the server before the popup's message button can open it; the
        // wait allows up to 40000 ms.
        driver.waitForRoom(Store.roomId(me, bob), 40000);
        openBobsPopup();
        driver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_msg));
        driver.waitFor(ChatHistoryActivity.class, 10000);
        driver.follow();
        View toggle = driver.view(R.id.btn_change_voicecall);
        assertTrue(AppDriver.seen(toggle));
        assertEquals(driver.app.getString(R.string.chatroom_btn_call), AppDriver.textsOf(toggle).trim());

        driver.click(R.id.btn_Other);
        TextView label = FriendsTest.find(driver.view(R.id.chat_submenu_panel_gd), R.id.tv_sendtype_string, driver.app.getString(R.string.string_btn_bottom_menu_notifyOff));
        Layout lines = label.getLayout();
        // Every line but the last must end in a space, so each break falls after a whole word. The
        // last line ends the text and is not checked, and a one-line label runs zero iterations.
        for (int i = 0; i < lines.getLineCount() - 1; i++) {
            assertEquals("line " + i + " ends a word", ' ', label.getText().charAt(lines.getLineEnd(i) - 1));
        }
    }

    /** Taps Bob's row on the Friends tab, which opens his popup. */
    private void openBobsPopup() {
        // FriendsTest.find matches by view id as well as text, so only a nickname label reading
        // "Bob" counts; the tap goes to its enclosing ll_list_item row.
        driver.waitUntil("Bob listed", () -> FriendsTest.find(driver.top().getWindow().getDecorView(), R.id.lbl_list_nickname, "Bob") != null, 20000);
        driver.tap(AppDriver.enclosing(FriendsTest.find(driver.top().getWindow().getDecorView(), R.id.lbl_list_nickname, "Bob"), R.id.ll_list_item));
    }
}
