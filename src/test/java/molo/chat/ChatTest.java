package molo.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

import molo.appr.R;
import molo.chathistory.ChatHistoryActivity;
import molo.chatserver.ChatHandlers;
import molo.chatserver.Store;
import molo.main.MainActivity;
import molo.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The chat jobs (issue 10), each from the app's start: the registered account and a friend that the
 * stand-in plays (its messages come in as the real server would deliver them).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    static final int CC = 886;
    static final long PHONE = 912000101L;

    private AppDriver driver;
    private MainActivity main;
    private Store.User me;
    private Store.User bob;
    private String room;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver(false);
        main = driver.registerToMain(CC, PHONE, "Ann", "secret12");
        me = driver.server.call(() -> driver.server.store.findUser(CC, PHONE));
        bob = driver.server.call(() -> {
            Store store = driver.server.store;
            return store.makeFriends(me, store.createUser(CC, 912000102L, "Bob", "pw123456"));
        });
        room = Store.roomId(me, bob);
        driver.waitUntil("the friend's room in the app", () -> {
            molo.DataStructure.ChatRoomState r = molo.appr.OfflineService.model.chatManager.getChatRoom(room);
            return r != null && r.getLastMsgTime() != 0;
        }, 40000);
    }

    @After
    public void tearDown() {
        driver.close();
    }

    /** Bob sends a text message to the app's account through the stand-in. */
    private void bobSays(String text) throws Exception {
        driver.server.call(() -> ChatHandlers.send(driver.server, room, bob, 1, text));
    }

    /** The messages the stand-in holds in the room, as "sender: text". */
    private String serverMessages() throws Exception {
        return driver.server.call(() -> {
            StringBuilder sb = new StringBuilder();
            Store.ChatRoom r = driver.server.store.chatRooms.get(room);
            for (Store.ChatEvent e : r == null ? java.util.Collections.<Store.ChatEvent>emptyList() : r.messages()) {
                sb.append(e.sender.equals(me.moloKey) ? "Ann" : "Bob").append(": ").append(e.content).append('\n');
            }
            return sb.toString();
        });
    }

    /** Waits until a row of the open room's message list shows the text. */
    private void waitForText(String text) {
        ListView list = driver.view(R.id.lv_msg_panel);
        driver.waitUntil("'" + text + "' in the room", () -> rowWith(list, text) != null, 20000);
    }

    /** Taps the Chats tab. */
    private void openChatsTab() {
        ((android.widget.TabWidget) main.findViewById(android.R.id.tabs)).getChildAt(1).performClick();
        driver.follow();
    }

    /** Taps the row of the Chats tab that shows the text. */
    private void tapRoom(String text) {
        ListView list = driver.view(R.id.lv_roomlist);
        driver.waitUntil("a room row with '" + text + "'", () -> rowWith(list, text) != null, 20000);
        rowWith(list, text).findViewById(R.id.ll_list_item).performClick();
        driver.waitFor(ChatHistoryActivity.class, 10000);
        driver.follow();
    }

    private static View rowWith(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (row != null && textsOf(row).contains(text)) {
                return row;
            }
        }
        return null;
    }

    private static String textsOf(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof android.widget.TextView && v.getVisibility() == View.VISIBLE) {
            sb.append(((android.widget.TextView) v).getText()).append('\n');
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                sb.append(textsOf(((android.view.ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** Types a message in the open room and taps send. */
    private void say(String text) {
        driver.type(R.id.input_msg, text);
        driver.click(R.id.btn_chat_sendmsg);
    }

    /**
     * Jobs 24 and 25: Bob's message shows on the Chats tab with its room; the room opens with it, and
     * the app's reply reaches the stand-in and shows as sent.
     */
    @Test
    public void textChatWithAFriend() throws Exception {
        bobSays("Hi Ann");
        openChatsTab();
        tapRoom("Hi Ann");
        waitForText("Hi Ann");
        say("Hello Bob");
        driver.waitUntil("the reply on the stand-in", () -> {
            try {
                return serverMessages().contains("Ann: Hello Bob");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, 20000);
        waitForText("Hello Bob");
        bobSays("How are you?");
        waitForText("How are you?");
        assertEquals("Bob: Hi Ann\nAnn: Hello Bob\nBob: How are you?\n", serverMessages());
        assertTrue(driver.top() instanceof ChatHistoryActivity);
    }
}
