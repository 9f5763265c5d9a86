/*
 * Drives a full round trip of a contact card in Ann's room with Bob. The test registers Ann,
 * creates Bob and Carol as her friends on the server, and sends Carol's card from the room's type
 * chooser. It then confirms at the server's Store that an event from Ann carries Carol's moloKey.
 * That stored event is replayed as Bob's message, and the test checks that the card row names
 * Carol and that tapping it opens a dialog naming her. Store reads and writes all go through
 * driver.server.call, and every UI step first waits for its activity or view.
 */
package molo.chathistory;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import molo.appr.R;
import molo.chatserver.ChatHandlers;
import molo.chatserver.Store;
import molo.choosemember.ChooseMemberActivity;
import molo.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A friend's contact card sent in a chat room. */
@RunWith(RobolectricTestRunner.class)
public class ContactCardTest {

    /**
     * Created in setUp and closed in tearDown, so every test gets its own app and server.
     */
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(false);
    }

    @After
    public void tearDown() {
        driver.close();
    }

    @Test
    public void aFriendsContactCardIsSentAndOpenedOnTheOtherSide() throws Exception {
        // Registration must finish first, because findUser below looks Ann up by the same numbers.
        driver.registerToMain(886, 912000201L, "Ann", "secret12");
        Store store = driver.server.store;
        // The array order matters later: index 0 is Ann, 1 is Bob, 2 is Carol. Each friend is the
        // value makeFriends returns.
        Store.User[] users = driver.server.call(() -> {
            Store.User ann = store.findUser(886, 912000201L);
            Store.User bob = store.makeFriends(ann, store.createUser(886, 912000202L, "Bob", "pw123456"));
            return new Store.User[] {ann, bob, store.makeFriends(ann, store.createUser(886, 912000203L, "Carol", "pw123456"))};
        });
        String room = Store.roomId(users[0], users[1]);
        // Waits up to 40 s for the app to know the room whose id Store.roomId derives from Ann and
        // Bob.
        driver.waitForRoom(room, 40000);
        // Bob's plain text message gives the room a row in the room list, which is then found by
        // its text "Hi Ann".
        driver.server.call(() -> ChatHandlers.send(driver.server, room, users[1], 1, "Hi Ann"));
        driver.tap(((android.widget.TabWidget) driver.top().findViewById(android.R.id.tabs)).getChildAt(1));
        ListView rooms = driver.view(R.id.lv_roomlist);
        driver.waitUntil("Bob's room row", () -> AppDriver.rowWith(rooms, "Hi Ann") != null, 20000);
        // The row is looked up again because the wait's lambda keeps nothing it found.
        driver.tap(AppDriver.rowWith(rooms, "Hi Ann").findViewById(R.id.ll_list_item));
        ChatHistoryActivity chat = driver.waitFor(ChatHistoryActivity.class, 10000);
        driver.follow();

        chat.typeChooser.gridView.performItemClick(null, 6, 6); // the friend's card
        driver.follow();
        driver.waitFor(ChooseMemberActivity.class, 5000);
        ListView members = driver.view(R.id.lv_SendChoice_FriendList);
        driver.waitUntil("Carol in the list", () -> AppDriver.rowWith(members, "Carol") != null, 10000);
        driver.tap(AppDriver.rowWith(members, "Carol").findViewById(R.id.ll_list_item));
        // With Carol ticked in the member list, this button sends the card and returns to the
        // room.
        driver.click(R.id.btn_SendChoice);
        driver.waitFor(ChatHistoryActivity.class, 5000);
        // Polls the server for an event from Ann whose content contains Carol's moloKey. Checked
        // exceptions from server.call are rewrapped because the condition lambda cannot throw
        // them.
        driver.waitUntil("the card at the server", () -> {
            try {
                return driver.server.call(() -> {
                    for (Store.ChatEvent e : store.chatRooms.get(room).messages()) {
                        if (e.sender.equals(users[0].moloKey) && e.content.contains(users[2].moloKey)) {
                            return true;
                        }
                    }
                    return false;
                });
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, 20000);

        // Bob sends Ann Carol's card the same way; Ann opens it.
        Store.ChatEvent sent = driver.server.call(() -> {
            java.util.List<Store.ChatEvent> all = store.chatRooms.get(room).messages();
            return all.get(all.size() - 1);
        });
        ListView messages = driver.view(R.id.lv_msg_panel);
        // The message count taken before the send lets the wait notice the one new row.
        int before = messages.getAdapter().getCount();
        driver.server.call(() -> ChatHandlers.send(driver.server, room, users[1], sent.type, sent.content));
        driver.waitUntil("Bob's card in the room", () -> messages.getAdapter().getCount() > before, 20000);
        driver.follow();
        View card = messages.getChildAt(messages.getChildCount() - 1); // the room shows its newest message last
        // The row's texts serve as the failure message, so a failing run shows what the card
        // displayed.
        assertTrue(AppDriver.textsOf(card), AppDriver.textsOf(card).contains("Carol"));
        driver.tap(card.findViewById(R.id.ll_msg_contact_panel));
        // Passes only when the latest dialog is showing and its window's text includes Carol.
        driver.waitUntil("Carol's card opened", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && AppDriver.textsOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Carol"), 10000);
    }
}
