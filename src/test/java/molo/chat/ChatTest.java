package molo.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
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
import org.robolectric.annotation.GraphicsMode;

/**
 * The chat tests, each from the app's start: the registered account and a friend that the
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
            return store.makeFriends(me, store.createUser(CC, 912000102L, "Bob Haddad", "pw123456"));
        });
        room = Store.roomId(me, bob);
        driver.waitForRoom(room, 40000);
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
        driver.waitUntil("'" + text + "' in the room", () -> AppDriver.rowWith(list, text) != null, 20000);
    }

    /** Taps the Chats tab. */
    private void openChatsTab() {
        driver.tap(((android.widget.TabWidget) main.findViewById(android.R.id.tabs)).getChildAt(1));
    }

    /** Taps the row of the Chats tab that shows the text. */
    private void tapRoom(String text) {
        ListView list = driver.view(R.id.lv_roomlist);
        driver.waitUntil("a room row with '" + text + "'", () -> AppDriver.rowWith(list, text) != null, 20000);
        driver.tap(AppDriver.rowWith(list, text).findViewById(R.id.ll_list_item));
        driver.waitFor(ChatHistoryActivity.class, 10000);
        driver.follow();
    }

    /** Types a message in the open room and taps send. */
    private void say(String text) {
        driver.type(R.id.input_msg, text);
        driver.click(R.id.btn_chat_sendmsg);
    }

    /** The texts of the open room's message rows that the list has laid out, in order (one line each). */
    private List<String> roomRows() {
        ListView list = driver.view(R.id.lv_msg_panel);
        List<String> rows = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(AppDriver.textsOf(list.getChildAt(i)).trim().replace('\n', '|'));
        }
        return rows;
    }

    /**
     * Bob's message shows on the Chats tab with its room and unread count; the room
     * opens with it, its title showing his whole name; an empty message has no send button; the app's reply
     * reaches the stand-in, shows as read once Bob reads it, and Bob's next message comes in while the room is
     * open, each once and in order.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the title's text is measured as drawn
    public void textChatWithAFriend() throws Exception {
        bobSays("Hi Ann");
        openChatsTab();
        ListView rooms = driver.view(R.id.lv_roomlist);
        driver.waitUntil("the room's unread count", () -> {
            View row = AppDriver.rowWith(rooms, "Hi Ann");
            return row != null && "1".equals(((android.widget.TextView) row.findViewById(R.id.img_newscount)).getText().toString());
        }, 20000);
        assertFalse("the no-chats hint over the room list", AppDriver.seen(driver.view(R.id.no_chat_panel)));
        tapRoom("Hi Ann");
        waitForText("Hi Ann");
        assertEquals("the name not cut", 0, ((android.widget.TextView) driver.view(R.id.lbl_chat_nickname)).getLayout().getEllipsisCount(0));
        driver.type(R.id.input_msg, "");
        assertFalse("no send button for an empty message", AppDriver.seen(driver.view(R.id.btn_chat_sendmsg)));
        say("Hello Bob");
        driver.waitUntil("the reply on the stand-in", () -> {
            try {
                return serverMessages().contains("Ann: Hello Bob");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, 20000);
        waitForText("Hello Bob");
        driver.server.call(() -> {
            Store.ChatRoom r = driver.server.store.chatRooms.get(room);
            ChatHandlers.read(driver.server, r, bob, r.messages().get(1).time);
            return null;
        });
        ListView list = driver.view(R.id.lv_msg_panel);
        driver.waitUntil("'Read' under the reply", () -> {
            View row = AppDriver.rowWith(list, "Hello Bob");
            return row != null && AppDriver.textsOf(row).contains(driver.top().getString(R.string.read));
        }, 20000);
        bobSays("How are you?");
        waitForText("How are you?");
        assertEquals("Bob: Hi Ann\nAnn: Hello Bob\nBob: How are you?\n", serverMessages());
        List<String> rows = roomRows();
        assertEquals(rows.toString(), 3, rows.size());
        assertTrue(rows.toString(), rows.get(0).contains("Hi Ann") && rows.get(1).contains("Hello Bob") && rows.get(2).contains("How are you?"));
    }

    /**
     * A message that comes in while its room is open is read: Ann's read time reaches the
     * stand-in, and the app counts no unread message in the room.
     */
    @Test
    public void aMessageInTheOpenRoomIsRead() throws Exception {
        bobSays("Hi Ann");
        openChatsTab();
        tapRoom("Hi Ann");
        Store.ChatEvent e = driver.server.call(() -> ChatHandlers.send(driver.server, room, bob, 1, "Still there?"));
        driver.waitUntil("Ann's read time on the stand-in", () -> {
            try {
                return driver.server.call(() -> driver.server.store.chatRooms.get(room).readTimes.getOrDefault(me.moloKey, 0L)) >= e.time;
            } catch (Exception x) {
                throw new IllegalStateException(x);
            }
        }, 20000);
        assertEquals(0, molo.appr.OfflineService.model.chatManager.getChatRoom(room).updateUnreadCount());
    }

    /**
     * The first chat sync that comes to its last page ends the read-state reset, so later syncs
     * keep the rooms' read times.
     */
    @Test
    public void theFirstChatSyncEndsTheReadStateReset() throws Exception {
        bobSays("Hi Ann");
        openChatsTab();
        driver.waitUntil("the read-state reset off", () -> !(Boolean) molo.app.util.AppUtils.getPreference(
                "SyncReadNumberFlag", true, Boolean.class), 20000);
    }

    /**
     * A message that comes in while its room is not open posts the notification the app
     * builds, with the message's text, whose tap opens that room (ChatHistoryActivity over MoloRoot).
     */
    @Test
    public void incomingMessageNotifies() throws Exception {
        android.app.Notification n = bobsPingNotification();
        assertEquals("Ping", n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
        List<android.content.Intent> opens = org.robolectric.Shadows.shadowOf(n.contentIntent).getSavedIntents() == null
                ? java.util.Collections.emptyList() : java.util.Arrays.asList(org.robolectric.Shadows.shadowOf(n.contentIntent).getSavedIntents());
        android.content.Intent last = opens.get(opens.size() - 1);
        assertEquals(ChatHistoryActivity.class.getName(), last.getComponent().getClassName());
        assertEquals(room, last.getStringExtra("roomid"));
        assertTrue(driver.top() instanceof MainActivity);
    }

    /**
     * Mute: the room menu's notify switch turns the room's notifications off on the stand-in
     * (11,1); Bob's next message still comes in, and posts no notification.
     */
    @Test
    public void mutedRoomDoesNotNotify() throws Exception {
        bobSays("Hi Ann");
        openChatsTab();
        tapRoom("Hi Ann");
        driver.tap(menuItem(R.drawable.icon_notifyoff));
        driver.waitUntil("notifications off on the stand-in", () -> {
            try {
                return driver.server.call(() -> driver.server.store.chatRooms.get(room).notifyFlags.getOrDefault(me.moloKey, 1)) == 0;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, 20000);
        driver.top().finish();
        driver.follow();
        bobSays("Quiet please");
        ListView rooms = driver.view(R.id.lv_roomlist);
        driver.waitUntil("the new message on the Chats tab", () -> AppDriver.rowWith(rooms, "Quiet please") != null, 30000);
        android.app.NotificationManager nm = (android.app.NotificationManager) driver.app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        assertTrue(org.robolectric.Shadows.shadowOf(nm).getAllNotifications().isEmpty());
    }

    /** The view with exactly this text in the view tree, or null. */
    private static android.widget.TextView findText(View v, String text) {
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
     * Delete: a long press on the app's sent message, Delete, then the delete button: the
     * stand-in drops it for this account (11,6), the room no longer shows it and leaves selection
     * mode; Bob's message stays.
     */
    @Test
    public void deleteASentMessage() throws Exception {
        bobSays("Hi Ann");
        openChatsTab();
        tapRoom("Hi Ann");
        waitForText("Hi Ann");
        say("Delete me");
        ListView list = driver.view(R.id.lv_msg_panel);
        driver.waitUntil("the message sent", () -> {
            View row = AppDriver.rowWith(list, "Delete me");
            return row != null && molo.appr.OfflineService.model.chatManager.database.getNotSentMessages().isEmpty();
        }, 20000);
        findText(AppDriver.rowWith(list, "Delete me"), "Delete me").performLongClick();
        android.app.AlertDialog menu = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        org.robolectric.Shadows.shadowOf(menu).clickOnItem(2);
        driver.follow();
        driver.click(R.id.btn_Transfer);
        driver.waitUntil("the message gone from the room", () -> AppDriver.rowWith(list, "Delete me") == null, 20000);
        driver.waitUntil("selection mode ended", () -> !AppDriver.seen(driver.view(R.id.btn_Transfer))
                && !AppDriver.seen(AppDriver.rowWith(list, "Hi Ann").findViewById(R.id.cb_TransferSeleted)), 10000);
        long hidden = driver.server.call(() -> (long) driver.server.store.chatRooms.get(room).hidden.get(me.moloKey).size());
        assertEquals(1L, hidden);
        assertEquals(1, roomRows().size());
        assertEquals("Bob: Hi Ann\nAnn: Delete me\n", serverMessages());
    }

    /**
     * Bob's message, forwarded from its long-press menu to a second friend picked on the
     * transfer screen, reaches that friend's room on the stand-in as the app's own message.
     */
    @Test
    public void forwardAMessage() throws Exception {
        Store.User carol = driver.server.call(() -> driver.server.store.makeFriends(me,
                driver.server.store.createUser(CC, 912000103L, "Carol", "pw123456")));
        String carolsRoom = Store.roomId(me, carol);
        driver.waitForRoom(carolsRoom, 40000);
        bobSays("Pass it on");
        openChatsTab();
        tapRoom("Pass it on");
        waitForText("Pass it on");
        ListView list = driver.view(R.id.lv_msg_panel);
        findText(AppDriver.rowWith(list, "Pass it on"), "Pass it on").performLongClick();
        org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        driver.follow();
        driver.click(R.id.btn_Transfer);
        driver.waitFor(molo.chatTransfered.ChatTransferActivity.class, 10000);
        ListView friends = driver.view(R.id.lv_transfered);
        driver.waitUntil("Carol on the transfer screen", () -> AppDriver.rowWith(friends, "Carol") != null, 20000);
        driver.tap(AppDriver.rowWith(friends, "Carol").findViewById(R.id.ll_list_item));
        driver.click(R.id.btn_Send);
        driver.waitUntil("the forward in Carol's room", () -> {
            try {
                return driver.server.call(() -> {
                    Store.ChatRoom r = driver.server.store.chatRooms.get(carolsRoom);
                    return r.messages().size() == 1 && r.messages().get(0).content.equals("Pass it on")
                            && r.messages().get(0).sender.equals(me.moloKey);
                });
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, 30000);
    }

    /**
     * The room settings' shortcut button installs a home-screen shortcut whose intent
     * (molo.intent.action.MOLOSHORTCUT) opens that room from a cold start. Bob has no photo: the
     * icon is drawn from the default avatar, not from an empty file left by his message's notification.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the shortcut's icon is drawn as on a phone
    public void shortcutOpensTheRoomFromAColdStart() throws Exception {
        bobSays("Hi Ann");
        openChatsTab();
        tapRoom("Hi Ann");
        driver.tap(menuItem(R.drawable.icon_chat_setting));
        driver.waitFor(molo.chathistory.ChatSettingsActivity.class, 10000);
        driver.click(R.id.btn_ChatroomShortCut); // first the chat shortcut's screen, then the voice call shortcut
        View name = driver.view(R.id.input_ShortCut_Name), create = driver.view(R.id.send_Ok);
        assertTrue("the name field across the width, above Create", name.getWidth() == create.getWidth() && name.getBottom() <= create.getTop());
        driver.type(R.id.input_ShortCut_Name, "Ann and Bob");
        assertEquals("the name is cut to the count's 9", "9/9", ((android.widget.TextView) driver.view(R.id.name_Count)).getText().toString());
        driver.top().finish();
        driver.follow();
        driver.click(R.id.btn_VoiceCallShortCut);
        android.content.Intent install = null;
        for (android.content.Intent b : org.robolectric.Shadows.shadowOf(driver.app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(b.getAction())) {
                install = b;
            }
        }
        android.content.Intent shortcut = install.getParcelableExtra(android.content.Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals("molo.intent.action.MOLOSHORTCUT", shortcut.getAction());
        driver.restart(shortcut);
        driver.waitFor(ChatHistoryActivity.class, 30000);
        waitForText("Hi Ann");
    }

    /** The Chats tab's search bar covers the title; Clear empties it, Back clears it then leaves it, Cancel leaves it. */
    @Test
    public void chatsSearchBarIsLeft() {
        openChatsTab();
        driver.click(R.id.btn_title_chat_search);
        assertEquals(driver.view(R.id.ll_title_Chat).getHeight(), driver.view(R.id.ll_title_chat_search).getHeight());
        android.widget.TextView search = driver.view(R.id.ACT_ChatSearch);
        driver.type(search, "Hi");
        driver.click(R.id.ll_chat_search_clear);
        assertEquals("", search.getText().toString());
        driver.type(search, "Hi");
        main.onBackPressed();
        assertEquals("", search.getText().toString());
        main.onBackPressed();
        assertFalse(AppDriver.seen(search));
        driver.click(R.id.btn_title_chat_search);
        driver.click(R.id.ll_chat_search_exit);
        assertFalse(AppDriver.seen(search));
    }

    /**
     * Delete a room: the Chats tab row's long-press menu, Delete, then OK: the room and its
     * messages leave the tab.
     */
    @Test
    public void deleteARoomFromTheChatsTab() throws Exception {
        bobSays("Hi Ann");
        openChatsTab();
        ListView rooms = driver.view(R.id.lv_roomlist);
        driver.waitUntil("the room row", () -> AppDriver.rowWith(rooms, "Hi Ann") != null, 20000);
        AppDriver.rowWith(rooms, "Hi Ann").performLongClick();
        org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        driver.follow();
        driver.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_open));
        driver.waitUntil("the room gone from the tab", () -> AppDriver.rowWith(rooms, "Hi Ann") == null, 20000);
        assertTrue(molo.appr.OfflineService.model.chatManager.getAllMessages(room).isEmpty());
    }

    /**
     * The app's own messages reach the Chats tab: a reply becomes its room's text, and a chat
     * started from the Friends tab is listed with its first message.
     */
    @Test
    public void ownMessagesShowOnTheChatsTab() throws Exception {
        Store.User carol = driver.server.call(() -> driver.server.store.makeFriends(me, driver.server.store.createUser(CC, 912000103L, "Carol", "pw123456")));
        driver.waitForRoom(Store.roomId(me, carol), 40000);
        bobSays("Hi Ann");
        openChatsTab();
        tapRoom("Hi Ann");
        typeAndPressEnter("Hello Bob");
        driver.top().finish();
        driver.follow();
        ListView rooms = driver.view(R.id.lv_roomlist);
        driver.waitUntil("the reply on Bob's row", () -> AppDriver.rowWith(rooms, "Hello Bob") != null, 20000);
        ((android.widget.TabWidget) main.findViewById(android.R.id.tabs)).getChildAt(0).performClick();
        driver.waitUntil("Carol on the Friends tab", () -> findText(main.getWindow().getDecorView(), "Carol") != null, 20000);
        driver.tap(AppDriver.enclosing(findText(main.getWindow().getDecorView(), "Carol"), R.id.ll_list_item));
        driver.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_msg));
        driver.waitFor(ChatHistoryActivity.class, 10000);
        typeAndPressEnter("Hi Carol");
        driver.top().finish();
        driver.follow();
        openChatsTab();
        ListView again = driver.view(R.id.lv_roomlist);
        driver.waitUntil("Carol's room on the tab", () -> AppDriver.rowWith(again, "Hi Carol") != null, 20000);
    }

    /** Types into the open room and presses Enter. */
    private void typeAndPressEnter(String text) {
        driver.type(R.id.input_msg, text);
        driver.view(R.id.input_msg).dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        driver.follow();
    }

    /**
     * Enter-to-send: on by default, the Enter key in a room sends the typed message; turned
     * off in the chat room settings (Others tab, Settings, Chat room), Enter sends nothing.
     */
    @Test
    public void enterToSendFollowsTheSetting() throws Exception {
        bobSays("Hi Ann");
        openChatsTab();
        tapRoom("Hi Ann");
        typeAndPressEnter("Sent with Enter");
        driver.waitUntil("the message on the stand-in", () -> {
            try {
                return serverMessages().contains("Ann: Sent with Enter");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, 20000);
        driver.top().finish();
        driver.follow();
        driver.tap(((android.widget.TabWidget) main.findViewById(android.R.id.tabs)).getChildAt(3));
        driver.click(R.id.fl_other_setting);
        driver.waitFor(molo.setting.SetActivity.class, 10000);
        driver.click(R.id.btn_ChatRoomSet);
        driver.waitFor(molo.gui.other.set.ChatRoom.ChatRoomSetActivity.class, 10000);
        driver.click(R.id.btn_AllowEnterSend);
        driver.top().finish();
        driver.follow();
        driver.top().finish();
        driver.follow();
        openChatsTab();
        tapRoom("Bob");
        typeAndPressEnter("Not sent");
        assertTrue(((android.widget.TextView) driver.view(R.id.input_msg)).getText().toString().contains("Not sent"));
        assertEquals("Bob: Hi Ann\nAnn: Sent with Enter\n", serverMessages());
    }

    /** Opens the room's menu with its title bar button and returns the menu item whose icon is the drawable. */
    private View menuItem(int icon) {
        driver.click(R.id.btn_Other);
        android.widget.GridView menu = driver.view(R.id.chat_submenu_panel_gd);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View item = findTagged(menu.getChildAt(i), icon);
            if (item != null) {
                return item;
            }
        }
        throw new AssertionError("no menu item with icon " + icon);
    }

    private static View findTagged(View v, Object tag) {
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

    /** A message's notification goes to a channel that shows it (a channel of importance none shows nothing). */
    @Test
    public void incomingMessageNotifiesOnAChannelThatShows() throws Exception {
        android.app.Notification n = bobsPingNotification();
        android.app.NotificationManager nm = (android.app.NotificationManager) driver.app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        android.app.NotificationChannel channel = nm.getNotificationChannel(n.getChannelId());
        assertTrue(channel != null && channel.getImportance() > android.app.NotificationManager.IMPORTANCE_NONE);
    }

    /** Bob says "Ping" while no room is open; the first notification that the app posts. */
    private android.app.Notification bobsPingNotification() throws Exception {
        bobSays("Ping");
        android.app.NotificationManager nm = (android.app.NotificationManager) driver.app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        driver.waitUntil("a notification", () -> !org.robolectric.Shadows.shadowOf(nm).getAllNotifications().isEmpty(), 30000);
        return org.robolectric.Shadows.shadowOf(nm).getAllNotifications().get(0);
    }
}
