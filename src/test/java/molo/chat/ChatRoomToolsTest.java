/*
 * Drives the app from registration into MainActivity, with a second account made Ann's friend on
 * driver.server, then works the room tools through the views. It covers searching rooms from the
 * Chats tab, searching and stepping within a room, clearing a room's history, and a send that
 * fails offline and is resent. Bob's messages are injected with ChatHandlers.send inside
 * driver.server.call, and the app's reaction is polled with waitUntil. Rows are read as flattened
 * text of the list's laid-out children, with rows() flagging the current search hit. setUp aligns
 * the Robolectric clock once, so the offline test can jump it forward.
 */
package molo.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import molo.appr.OfflineService;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The room tools of the chats, each from the app's start with a friend that the
 * stand-in plays: searching rooms on the Chats tab, searching and clearing a room,
 * and a send that fails while the app has no connection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"gs.molo.moloapp.model.listener.", "molo.chathistory.ChatHistoryAdapter"})
public class ChatRoomToolsTest {

    private AppDriver driver;
    private MainActivity main;
    private Store.User me;
    private Store.User bob;
    private String room;

    @Before
    public void setUp() throws Exception {
        // The send retries (gs.molo.moloapp.model.listener) and the room's rows (ChatHistoryAdapter)
        // read the clock through Robolectric (@Config above), set here to the wall clock so that
        // the test can move it on instead of waiting.
        ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(System.currentTimeMillis() - android.os.SystemClock.uptimeMillis()));
        driver = new AppDriver(false);
        // Ann's account is country code 886 with this number; findUser below looks it up again on
        // the server by the same pair.
        main = driver.registerToMain(886, 912000201L, "Ann", "secret12");
        me = driver.server.call(() -> driver.server.store.findUser(886, 912000201L));
        // makeFriends returns the newly created user, which becomes bob.
        bob = driver.server.call(() -> driver.server.store.makeFriends(me,
                driver.server.store.createUser(886, 912000202L, "Bob", "pw123456")));
        // The room id comes from the two users; waitForRoom holds the test for up to 40 seconds
        // until the app has that room.
        room = Store.roomId(me, bob);
        driver.waitForRoom(room, 40000);
    }

    @After
    public void tearDown() {
        driver.close();
    }

    /** Bob sends these texts to the app's account through the stand-in. */
    private void bobSays(String... texts) throws Exception {
        for (String text : texts) {
            // One call per text, so the texts arrive in the given order.
            driver.server.call(() -> ChatHandlers.send(driver.server, room, bob, 1, text));
        }
    }

    /** Opens the Chats tab, waits for a room row with the text and opens that room. */
    private void openRoom(String text) {
        // Tab index 1 is the Chats tab.
        driver.tap(((android.widget.TabWidget) main.findViewById(android.R.id.tabs)).getChildAt(1));
        ListView rooms = driver.view(R.id.lv_roomlist);
        driver.waitUntil("a room row with '" + text + "'", () -> AppDriver.rowWith(rooms, text) != null, 20000);
        driver.tap(AppDriver.rowWith(rooms, text).findViewById(R.id.ll_list_item));
        driver.waitFor(ChatHistoryActivity.class, 10000);
        // Waiting for the row as well means the room's list has loaded before the caller reads it.
        waitForRow(text);
    }

    private void waitForRow(String text) {
        ListView list = driver.view(R.id.lv_msg_panel);
        driver.waitUntil("'" + text + "' in the room", () -> AppDriver.rowWith(list, text) != null, 20000);
    }

    /** The open room's rows that the list has laid out: their texts, with '*' before the one marked as the current search hit. */
    private List<String> rows() {
        ListView list = driver.view(R.id.lv_msg_panel);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row counts as the hit when either search icon shows, the one for the other side's
            // bubble or the one for Ann's own.
            boolean marked = row.findViewById(R.id.img_search_Icon_yours).getVisibility() == View.VISIBLE
                    || row.findViewById(R.id.img_search_Icon_mine).getVisibility() == View.VISIBLE;
            // Line breaks become '|', so each row is a single string.
            rows.add((marked ? "*" : "") + AppDriver.textsOf(row).trim().replace('\n', '|'));
        }
        return rows;
    }

    /** Moves the stand-in's clock to the start of a millisecond a second on: what it sends next shares that millisecond. */
    private void newMillisecond() throws Exception {
        // Store's private lastFileTime is read and written by reflection.
        java.lang.reflect.Field clock = Store.class.getDeclaredField("lastFileTime");
        clock.setAccessible(true);
        // The read and the write run through driver.server.call; the lambda returns null only
        // because call needs a value.
        driver.server.call(() -> {
            long last = clock.getLong(driver.server.store);
            // Rounds down to a multiple of 10000, then adds 10,000,000. For example, 123456789
            // minus 6789 gives 123450000, plus 10,000,000 gives 133450000.
            clock.setLong(driver.server.store, last - last % 10000L + 10000L * 1000L);
            return null;
        });
    }

    /** The row marked as the current search hit, or null. */
    private String marked() {
        // Returns the first flagged row; rows the list has not laid out are never seen.
        for (String row : rows()) {
            if (row.startsWith("*")) {
                return row;
            }
        }
        return null;
    }

    /**
     * Search: the title bar's search on the Chats tab finds the rooms of Bob and Bobby by the
     * name; a name with no room shows the not-found panel in place of those results; a word of a
     * message read before finds Bob's room (one hit), which opens the room with that message marked.
     */
    @Test
    public void searchRoomsOnTheChatsTab() throws Exception {
        // Bobby's name starts with "Bob", so the name search below matches both rooms.
        Store.User bobby = driver.server.call(() -> driver.server.store.makeFriends(me,
                driver.server.store.createUser(886, 912000203L, "Bobby", "pw123456")));
        driver.waitForRoom(Store.roomId(me, bobby), 40000);
        driver.server.call(() -> ChatHandlers.send(driver.server, Store.roomId(me, bobby), bobby, 1, "Hey"));
        bobSays("Lunch at noon?", "Or later");
        // Opening and then finishing the room leaves Bob's messages read by the app before
        // searching.
        openRoom("Or later");
        driver.top().finish();
        driver.follow();
        driver.waitUntil("Bobby's room on the tab", () -> AppDriver.rowWith(driver.view(R.id.lv_roomlist), "Hey") != null, 20000);
        driver.click(R.id.btn_title_chat_search);
        driver.type(R.id.ACT_ChatSearch, "Bob");
        ExpandableListView results = driver.view(R.id.elv_ContactList);
        // replaceAll strips the times such as "|12:30", so the expected text does not depend on
        // the clock.
        assertEquals("[Chat(2), Bob|Or later, Bobby|Hey]", results(results).toString().replaceAll("\\|\\d\\d:\\d\\d", ""));
        driver.type(R.id.ACT_ChatSearch, "Zoe");
        // The not-found panel must show and the result list must be hidden, both at once.
        assertTrue(driver.view(R.id.fl_SearchNotFound).getVisibility() == View.VISIBLE && !results.isShown());
        driver.type(R.id.ACT_ChatSearch, "noon");
        // A word search groups the rooms under "Chats(1)", with one row per room giving its hit
        // count.
        assertEquals("[Chats(1), Bob|1 matching messages]", results(results).toString());
        driver.tap(AppDriver.rowWith(results, "1 matching messages").findViewById(R.id.ll_list_item));
        driver.waitFor(ChatHistoryActivity.class, 10000);
        waitForRow("Lunch at noon?");
        driver.waitUntil("the hit marked", () -> marked() != null, 10000);
        // marked() is passed as the message, so a failure shows which row was flagged.
        assertTrue(marked(), marked().contains("Lunch at noon?"));
    }

    /** The search results as drawn: each group's title, then its rows' texts. */
    private static List<String> results(ExpandableListView list) {
        // Builds the group and child views straight from the adapter, so every result is seen, not
        // only those laid out on screen.
        android.widget.ExpandableListAdapter a = list.getExpandableListAdapter();
        List<String> out = new ArrayList<>();
        for (int g = 0; g < a.getGroupCount(); g++) {
            out.add(AppDriver.textsOf(a.getGroupView(g, true, null, list)).trim());
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                // The last child of each group is built with isLastChild true, as the list itself
                // would ask for it.
                out.add(AppDriver.textsOf(a.getChildView(g, c, c == a.getChildrenCount(g) - 1, null, list)).trim().replace('\n', '|'));
            }
        }
        return out;
    }

    /** The view with exactly this text in the view tree, or null. */
    static android.widget.TextView findText(View v, String text) {
        // Depth first, starting with v itself; the first match in child order wins.
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) {
            return (android.widget.TextView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.widget.TextView found = findText(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Search: the room's search finds Bob's two messages with the word and marks the
     * first; Next and Previous step through them, wrapping at either end; a word with no hit says so.
     * Bob's first two messages share one millisecond, the app's send time, as quick messages can.
     */
    @Test
    public void searchWithinARoom() throws Exception {
        // The jump before each batch puts "apple pie" and "banana" in one millisecond and "apple
        // juice" in a later one.
        newMillisecond();
        bobSays("apple pie", "banana");
        newMillisecond();
        bobSays("apple juice");
        openRoom("apple juice");
        driver.click(R.id.btn_ChatRoomContentSearch);
        driver.type(R.id.ACT_ChatContentSearch, "apple");
        assertTrue(AppDriver.seen(driver.view(R.id.img_search)));
        // Only an ACTION_DOWN at 0,0 is dispatched, with no ACTION_UP.
        driver.view(R.id.img_search).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        driver.follow();
        driver.waitUntil("a hit marked", () -> marked() != null, 10000);
        assertTrue(marked(), marked().contains("apple pie"));
        // From the second hit, Next wraps back to the first, and Previous from the first wraps to
        // the last.
        driver.click(R.id.btn_NextSearch);
        driver.waitUntil("the second hit marked", () -> marked().contains("apple juice"), 10000);
        driver.click(R.id.btn_NextSearch);
        driver.waitUntil("the first hit marked again", () -> marked().contains("apple pie"), 10000);
        driver.click(R.id.btn_PreSearch);
        driver.waitUntil("back to the last hit", () -> marked().contains("apple juice"), 10000);
        // A word no message contains.
        driver.type(R.id.ACT_ChatContentSearch, "cherry");
        driver.view(R.id.img_search).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        driver.follow();
        TextView position = driver.view(R.id.tv_SearchPosition);
        // The position label must be visible and show the not-found hint string.
        driver.waitUntil("no hit said", () -> AppDriver.seen(position)
                && position.getText().toString().equals(driver.app.getString(R.string.hint_searchmsgnotfind)), 10000);
    }

    /**
     * Clear: the room settings' delete-history button, then OK: the stand-in drops every
     * message of the room for this account (11,6), the room shows none, and a resync brings back
     * only what Bob sends afterwards.
     */
    @Test
    public void clearARoomsHistory() throws Exception {
        bobSays("One", "Two");
        openRoom("Two");
        // btn_Other opens the room's menu grid; the settings item is the cell carrying the
        // settings drawable as its tag.
        driver.click(R.id.btn_Other);
        android.widget.GridView menu = driver.view(R.id.chat_submenu_panel_gd);
        View settings = null;
        // Stops at the first cell that holds the tag.
        for (int i = 0; i < menu.getChildCount() && settings == null; i++) {
            settings = findTagged(menu.getChildAt(i), R.drawable.icon_chat_setting);
        }
        driver.tap(settings);
        driver.waitFor(molo.chathistory.ChatSettingsActivity.class, 10000);
        driver.click(R.id.btn_DeleteHistory);
        // btn_open on the latest dialog confirms the clear.
        driver.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_open));
        driver.waitUntil("the room cleared in the app", () -> OfflineService.model.chatManager.getAllMessages(room).isEmpty(), 20000);
        // Both earlier messages are listed as hidden for Ann's key, so the room's messages stay on
        // the server for Bob.
        assertEquals(2, (int) driver.server.call(() -> driver.server.store.chatRooms.get(room).hidden.get(me.moloKey).size()));
        // The settings screen closes with the app's toast, back to the room, which shows no old message.
        driver.waitFor(molo.chathistory.ChatHistoryActivity.class, 10000);
        assertEquals(driver.app.getString(R.string.delete_Success), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // An empty list lays out no child rows.
        driver.waitUntil("no old message in the room", () -> rows().isEmpty(), 10000);
        bobSays("Three");
        // Exactly one row, and it is Bob's new message.
        driver.waitUntil("only Bob's new message in the room", () -> rows().size() == 1 && rows().get(0).contains("Three"), 20000);
    }

    private static View findTagged(View v, Object tag) {
        // The int resource id arrives boxed as an Integer, and equals compares it by value with
        // the view's tag; a null tag never matches.
        if (tag.equals(v.getTag())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = findTagged(((android.view.ViewGroup) v).getChildAt(i), tag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A send without a connection: the message stays unsent, and once the app's clock has
     * moved past its 10-minute limit the room shows it failed (the resend icon); when the app is
     * back online the server's 11,10 list lacks it, so the app sends it again and it shows as sent.
     */
    @Test
    public void aSendWithoutConnectionFailsAndIsResentOnResume() throws Exception {
        bobSays("Hi Ann");
        openRoom("Hi Ann");
        // Set before the sessions are dropped, so the app cannot reconnect in between.
        driver.server.unreachable = true;
        for (molo.chatserver.Session s : driver.server.sessions()) {
            driver.server.dropConnection(s);
        }
        driver.type(R.id.input_msg, "Are you there?");
        driver.click(R.id.btn_chat_sendmsg);
        waitForRow("Are you there?");
        // Eleven minutes pass the 10 minute limit at once instead of the test waiting.
        ShadowSystemClock.advanceBy(java.time.Duration.ofMinutes(11));
        ListView list = driver.view(R.id.lv_msg_panel);
        driver.waitUntil("the failed state", () -> {
            // Position 1 is Ann's new message after Bob's "Hi Ann"; getView builds a fresh row, so
            // it reflects the adapter's current state even before the list redraws.
            View row = list.getAdapter().getView(1, null, list);
            return row.findViewById(R.id.img_resend_icon).getVisibility() == View.VISIBLE;
        }, 30000);
        driver.server.unreachable = false;
        driver.waitUntil("the message on the stand-in", () -> {
            try {
                // Two messages on the server: Bob's and the resent one.
                return driver.server.call(() -> driver.server.store.chatRooms.get(room).messages().size()) == 2;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, 30000);
        // Unsent messages in the app's database must drop to none.
        driver.waitUntil("no unsent message", () -> OfflineService.model.chatManager.database.getNotSentMessages().isEmpty(), 20000);
        driver.waitUntil("no failed state", () -> {
            View row = list.getAdapter().getView(1, null, list);
            return row.findViewById(R.id.img_resend_icon).getVisibility() != View.VISIBLE;
        }, 30000);
        // each retry that waited for the connection reached the stand-in: it stored one copy
        assertEquals(2, (int) driver.server.call(() -> driver.server.store.chatRooms.get(room).messages().size()));
        // The room also lays out exactly two rows, so the resent message is not shown twice.
        assertEquals(2, rows().size());
    }
}
