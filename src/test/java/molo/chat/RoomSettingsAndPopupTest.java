/*
 * Drives the app from registration to its screens under Robolectric through AppDriver, with a
 * friend whose messages are sent on the server side. setUp registers the user, makes the friend on
 * the driver's server and waits for their shared room. Each test then reaches a settings screen,
 * changes one setting and checks what the room, a toast or the notification manager shows. The
 * helpers follow a fixed order: send as the friend, open the room or a settings screen, act, then
 * close screens back to the room. Besides the fields set in setUp, tests share only Robolectric's
 * shadows, whose "latest" toast, dialog and notification list they read or reset.
 */
package molo.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The room settings (background, text size) and the pop-ups and notification settings of
 * incoming messages, each from the app's start with a friend that the stand-in plays.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomSettingsAndPopupTest {

    /**
     * Owns the app, its server and the activity stack; it is built fresh for each test and closed
     * in tearDown.
     */
    private AppDriver driver;
    private MainActivity main;
    private Store.User me;
    private Store.User bob;
    /**
     * Derived by Store.roomId from the two users; every helper that sends or counts messages uses
     * it.
     */
    private String room;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver(false);
        // Registration ends at MainActivity, whose tab widget the tab helper taps.
        main = driver.registerToMain(ChatTest.CC, ChatTest.PHONE, "Ann", "secret12");
        // Store access in this class always goes through server.call; this finds the user just
        // registered by the same country code and phone.
        me = driver.server.call(() -> driver.server.store.findUser(ChatTest.CC, ChatTest.PHONE));
        // bob holds whatever makeFriends returns for the new user created here.
        bob = driver.server.call(() -> driver.server.store.makeFriends(me,
                driver.server.store.createUser(ChatTest.CC, 912000102L, "Bob", "pw123456")));
        room = Store.roomId(me, bob);
        // Nothing runs before the room reaches the app; this wait is the longest in the class.
        driver.waitForRoom(room, 40000);
    }

    @After
    public void tearDown() {
        // Runs even after a failed test, so one test's server and screens do not carry into the
        // next.
        driver.close();
    }

    private void bobSays(String text) throws Exception {
        // The message leaves the server as bob's, so the app receives it as an incoming message of
        // the room.
        driver.server.call(() -> ChatHandlers.send(driver.server, room, bob, 1, text));
    }

    private void tab(int index) {
        // Index 1 is used for the Chats tab and 3 for the Others tab.
        driver.tap(((android.widget.TabWidget) main.findViewById(android.R.id.tabs)).getChildAt(index));
    }

    /** From the Chats tab into the room whose row shows the text. */
    private ChatHistoryActivity openRoom(String text) {
        tab(1);
        ListView list = driver.view(R.id.lv_roomlist);
        // rowWith stays null until the friend's message has reached the room list, hence the wait.
        driver.waitUntil("a room row with '" + text + "'", () -> AppDriver.rowWith(list, text) != null, 20000);
        driver.tap(AppDriver.rowWith(list, text).findViewById(R.id.ll_list_item));
        ChatHistoryActivity chat = driver.waitFor(ChatHistoryActivity.class, 10000);
        // follow() comes after every change of screen in this class before the new screen's views
        // are read.
        driver.follow();
        return chat;
    }

    /** Opens the room menu, taps its settings item and then the background button. */
    private void roomBackgroundTypes() {
        android.widget.GridView menu = driver.view(R.id.chat_submenu_panel_gd);
        // A second call from the same room therefore finds the menu already open and must not
        // click btn_Other again.
        if (!AppDriver.seen(menu)) { // the menu stays open when its item's screen closes
            driver.click(R.id.btn_Other);
        }
        View settings = null;
        // The settings item is found by a tag equal to its drawable id; the loop stops at the
        // first match, and with none, settings stays null.
        for (int i = 0; i < menu.getChildCount() && settings == null; i++) {
            settings = menu.getChildAt(i).findViewWithTag(R.drawable.icon_chat_setting);
        }
        driver.tap(settings);
        driver.waitFor(molo.chathistory.ChatSettingsActivity.class, 10000);
        driver.click(R.id.btn_BackGround);
        driver.waitFor(molo.gui.other.set.ChatRoom.ChatBackgroundTypeSetActivity.class, 10000);
    }

    /** Closes screens until the room is on top again. */
    private ChatHistoryActivity backToRoom() {
        // Closes the top screen one at a time; the room is expected somewhere below, and the
        // returned activity is that same room.
        while (!(driver.top() instanceof ChatHistoryActivity)) {
            driver.top().finish();
            driver.follow();
        }
        return (ChatHistoryActivity) driver.top();
    }

    /** On the background type screen: the presets, where the preset is downloaded at the first tap and chosen at the next. */
    private void pickPreset(int n) {
        driver.click(R.id.btn_Back_Default);
        molo.chathistory.ChatBackgroundSetActivity presets = driver.waitFor(molo.chathistory.ChatBackgroundSetActivity.class, 10000);
        android.widget.GridView grid = driver.view(R.id.gv_BackGround);
        // Grid children are indexed from the first visible position: preset 3 with position 0
        // visible first is child 3, but with the grid scrolled to 2 it is child 1.
        driver.tap(grid.getChildAt(n - grid.getFirstVisiblePosition()));
        // The adapter keeps a Boolean per preset; only after it turns true does the second tap
        // choose the preset.
        driver.waitUntil("the preset downloaded", () -> (Boolean) presets.adapter.downloaded.get(n), 20000);
        driver.tap(grid.getChildAt(n - grid.getFirstVisiblePosition()));
        // Closes the preset screen to return to the background type screen.
        presets.finish();
        driver.follow();
    }

    /** The colour at the middle of the room's background. */
    private static int backgroundColour(ChatHistoryActivity chat) {
        // Assumes the room's background is a BitmapDrawable; any other drawable fails the cast.
        Bitmap b = ((BitmapDrawable) chat.chatPanel.getBackground()).getBitmap();
        // Samples the centre, for example (360, 640) on a 720 by 1280 bitmap.
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /**
     * Background: a preset, downloaded from the file host at the first tap and chosen at the
     * next, then a picture from the album, cropped and taken: the room shows each as its background.
     */
    @Test
    public void roomBackgroundFromAPresetAndFromAPicture() throws Exception {
        bobSays("Hi Ann");
        openRoom("Hi Ann");
        roomBackgroundTypes();
        pickPreset(3);
        assertEquals(0xFFBF4CB1, backgroundColour(backToRoom())); // the host's colour for preset 3

        roomBackgroundTypes();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // where the crop is kept
        driver.click(R.id.btn_Back_Gallery);
        // A solid 120 by 200 picture, so any pixel of the crop should carry its colour.
        pickInAlbumAndCrop("beach.png", 120, 200, 0xFF2040C0);
        driver.waitFor(molo.gallery.MultimediaDetailActivity.class, 10000);
        // On the detail screen this button takes the cropped picture as the background.
        driver.click(R.id.btn_TransPhoto);
        int colour = backgroundColour(backToRoom()); // kept as a JPEG: near the picture's blue
        // colour & 0xFF is the blue byte and (colour >> 16) & 0xFF the red one; for 0xFF2040C0
        // they must be within 7 of 0xC0 and 0x20, and the hex string shows the colour on failure.
        assertTrue(Integer.toHexString(colour), Math.abs((colour & 0xFF) - 0xC0) < 8 && Math.abs(((colour >> 16) & 0xFF) - 0x20) < 8);
    }

    /**
     * The chat room settings (Others tab): the text size, which the room's messages show in,
     * and the default background, which a room without its own shows.
     */
    @Test
    public void chatRoomSettingsShowInTheRoom() throws Exception {
        bobSays("Hi Ann");
        tab(3);
        driver.click(R.id.fl_other_setting);
        driver.click(R.id.btn_ChatRoomSet);
        driver.waitFor(molo.gui.other.set.ChatRoom.ChatRoomSetActivity.class, 10000);
        driver.click(R.id.btn_SetBackGround);
        driver.waitFor(molo.gui.other.set.ChatRoom.ChatBackgroundTypeSetActivity.class, 10000);
        // The global settings reach the same background type screen, so pickPreset serves here
        // too.
        pickPreset(5);
        // Closes the type screen, returning to the chat room settings screen.
        driver.top().finish();
        driver.follow();
        driver.click(R.id.btn_SetTextSize);
        // The size dialog's list and its rows use the ids ll_alarm and btn_music; the fourth row,
        // index 3, is tapped.
        ListView sizes = ShadowDialog.getLatestDialog().findViewById(R.id.ll_alarm);
        driver.tap(sizes.getChildAt(3 - sizes.getFirstVisiblePosition()).findViewById(R.id.btn_music));
        // The settings button shows the chosen size's name.
        assertEquals(molo.app.util.AppConfig.FONT_SIZE_NAMES[3], ((TextView) driver.view(R.id.btn_SetTextSize)).getText().toString());
        // These two closes bring MainActivity back to the top, which openRoom needs to tap its
        // tabs.
        driver.top().finish();
        driver.follow();
        driver.top().finish();
        driver.follow();
        ChatHistoryActivity chat = openRoom("Hi Ann");
        // The room has no background of its own, so it shows the default chosen above.
        assertEquals(0xFFBF8B4C, backgroundColour(chat)); // the host's colour for preset 5
        ListView list = driver.view(R.id.lv_msg_panel);
        driver.waitUntil("Bob's message", () -> AppDriver.rowWith(list, "Hi Ann") != null, 20000);
        TextView text = AppDriver.rowWith(list, "Hi Ann").findViewById(R.id.tv_msg);
        float sp = driver.app.getResources().getDisplayMetrics().scaledDensity;
        // getTextSize is in pixels, so the size in sp is multiplied by scaledDensity: 16 sp at 1.5
        // gives 24 px; 0.5 px allows for rounding.
        assertEquals(molo.app.util.AppConfig.FONT_SIZES[3] * sp, text.getTextSize(), 0.5f);
    }

    /**
     * Pop-ups: with the screen off, a message shows the pop-up, whose open button leads to the
     * room, where the reply is sent; with the screen on and the app left, it shows as the app's toast
     * with the sender and the text, on a background, with the pop-up's 64 px avatar.
     */
    @Test
    public void popUpsShowIncomingMessagesAndLeadToTheReply() throws Exception {
        android.os.PowerManager power = (android.os.PowerManager) driver.app.getSystemService(Context.POWER_SERVICE);
        // Marks the screen as off, the case in which the sleep pop-up is expected.
        shadowOf(power).setIsInteractive(false);
        bobSays("Are you there?");
        android.app.Activity popup = driver.waitFor(molo.pushdialog.PushDialogSleepActivity.class, 30000);
        driver.follow();
        // Uses the pop-up's description as the failure message, so a miss shows what it held.
        assertTrue(AppDriver.describe(popup), AppDriver.describe(popup).contains("Are you there?"));
        assertTrue("no reply field that the pop-up never sends", !AppDriver.seen(popup.findViewById(R.id.et_MessageInput))
                && !AppDriver.seen(popup.findViewById(R.id.btn_MessageSend)));
        shadowOf(power).setIsInteractive(true);
        // The pop-up's open button, which leads to the room.
        driver.click(R.id.btn_Express);
        driver.waitFor(ChatHistoryActivity.class, 10000);
        driver.type(R.id.input_msg, "Yes, here");
        driver.click(R.id.btn_chat_sendmsg);
        driver.waitUntil("the reply on the stand-in", () -> {
            try {
                // The reply must reach the server's copy of the room from this user's moloKey; the
                // checked exception is wrapped because the wait's lambda cannot throw it.
                return driver.server.call(() -> driver.server.store.chatRooms.get(room).messages().stream()
                        .anyMatch(e -> e.sender.equals(me.moloKey) && e.content.equals("Yes, here")));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, 20000);

        // Pausing and stopping the top screen is how this class models leaving the app.
        driver.stack.get(driver.stack.size() - 1).controller.pause().stop();
        bobSays("Good");
        // The latest toast may be null or have no view with tv_sender_msg, so all three are
        // checked before the view is read.
        driver.waitUntil("the toast", () -> ShadowToast.getLatestToast() != null
                && ShadowToast.getLatestToast().getView() != null
                && ShadowToast.getLatestToast().getView().findViewById(R.id.tv_sender_msg) != null, 30000);
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals("Bob", ((TextView) toast.findViewById(R.id.tv_sender_name)).getText().toString());
        assertEquals("Good", ((TextView) toast.findViewById(R.id.tv_sender_msg)).getText().toString());
        // measure(0, 0) passes unspecified specs for both sides, so the avatar gets its own size,
        // which getMeasuredWidth needs a measure pass to report.
        toast.measure(0, 0);
        assertTrue("a background, the pop-up's avatar size", toast.getBackground() != null && toast.findViewById(R.id.img_sender_head).getMeasuredWidth() == 64);
    }

    /** Bob's message comes in while the app is left (its screen paused); then the user comes back. */
    private void whileAway(String text) throws Exception {
        NotificationManager nm = (NotificationManager) driver.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears earlier notifications and toasts, so counts after the call reflect only this
        // message.
        nm.cancelAll();
        ShadowToast.reset();
        AppDriver.Screen top = driver.stack.get(driver.stack.size() - 1);
        top.controller.pause().stop();
        // Counting rather than matching text lets the same text, sent twice, still be told apart.
        int before = OfflineService.model.chatManager.getAllMessages(room).size();
        bobSays(text);
        driver.waitUntil("the message in the app", () -> OfflineService.model.chatManager.getAllMessages(room).size() > before, 30000);
        driver.follow();
        // Restarting and resuming the same screen brings the user back to where they left.
        top.controller.restart().resume();
        driver.follow();
    }

    /** Picks the pop-up of the screen-on choice (0 default, 1 streamlined) on the notification settings. */
    private void screenOnPopUp(int choice) {
        driver.click(R.id.btn_pushdialog_screenon);
        // choice is the item index in the dialog's list.
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        driver.follow();
    }

    /**
     * The notification settings: the screen-on pop-up, streamlined, tells of a new message
     * without its text; the default one shows the text, but not with the message preview off; while
     * notifications are paused, or with them off, neither a notification nor a pop-up comes.
     */
    @Test
    public void notificationsFollowTheSettings() throws Exception {
        tab(3);
        driver.click(R.id.fl_other_setting);
        driver.click(R.id.btn_RemindSet);
        driver.waitFor(molo.setting.SettingsNotificationsActivity.class, 5000);
        screenOnPopUp(1); // streamlined
        whileAway("Secret plan");
        String streamlined = AppDriver.textsOf(ShadowToast.getLatestToast().getView());
        // The streamlined toast carries have_New_Msg and none of the message's text.
        assertTrue(streamlined, streamlined.contains(driver.app.getString(R.string.have_New_Msg)) && !streamlined.contains("Secret"));

        screenOnPopUp(0);
        // Turns the message preview off, so the default pop-up below shows have_New_Msg instead of
        // the text.
        driver.click(R.id.btn_display_msgcontent);
        whileAway("Secret plan");
        NotificationManager nm = (NotificationManager) driver.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification, because whileAway cancelled all earlier ones.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals(driver.app.getString(R.string.have_New_Msg), ((TextView) toast.findViewById(R.id.tv_sender_msg)).getText().toString());

        // Choice 1 pauses notifications and expects none; choice 0 turns them on again and expects
        // one.
        for (int choice : new int[] { 1, 0 }) { // paused for an hour, then on again
            driver.click(R.id.btn_remind_stop);
            shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
            driver.follow();
            whileAway(choice == 1 ? "Not now" : "Now");
            assertEquals(choice == 1 ? 0 : 1, shadowOf(nm).getAllNotifications().size());
        }
        // Turns notifications off altogether.
        driver.click(R.id.btn_remind_used);
        whileAway("Quiet now");
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        // whileAway reset the toasts, so zero means no pop-up came for this message.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /**
     * The room's shortcut screen: an album left without a pick keeps the icon shown, and a picture
     * picked from the album and cropped becomes the icon.
     */
    @Test
    public void aShortcutIconKeptWhenTheAlbumIsLeftAndTakenWhenAPictureIsPicked() throws Exception {
        bobSays("Hi Ann");
        openRoom("Hi Ann");
        driver.click(R.id.btn_Other);
        // The room is freshly opened, so the menu is opened unconditionally here, unlike in
        // roomBackgroundTypes.
        android.widget.GridView menu = driver.view(R.id.chat_submenu_panel_gd);
        View settings = null;
        for (int i = 0; i < menu.getChildCount() && settings == null; i++) {
            settings = menu.getChildAt(i).findViewWithTag(R.drawable.icon_chat_setting);
        }
        driver.tap(settings);
        driver.waitFor(molo.chathistory.ChatSettingsActivity.class, 10000);
        driver.click(R.id.btn_ChatroomShortCut);
        android.app.Activity shortcut = driver.waitFor(molo.setting.CreateShortCutActivity.class, 10000);
        android.widget.ImageView icon = shortcut.findViewById(R.id.shortCut_Icon);
        // The icon is set after the screen opens, so the test waits until there is a drawable to
        // compare.
        driver.waitUntil("Bob's icon", () -> icon.getDrawable() != null, 10000);
        driver.follow();
        // Kept to compare by identity after the album is left.
        android.graphics.drawable.Drawable before = icon.getDrawable();

        driver.tap(icon);
        // Item 1 of the picture source dialog is the album.
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // the album
        driver.follow();
        // Finishing without a result stands for leaving the album with no pick.
        driver.waitFor(molo.molophotobrowse.photo.PhotoListActivity.class, 10000).finish(); // left without a pick
        driver.follow();
        driver.waitFor(molo.setting.CreateShortCutActivity.class, 10000);
        // == checks that the same drawable is still set, not merely an equal one.
        assertTrue("the icon is left as it was", icon.getDrawable() == before);

        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // where the crop is kept
        driver.tap(icon);
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        driver.follow();
        pickInAlbumAndCrop("red.png", 120, 120, 0xFFD02020);
        driver.waitFor(molo.setting.CreateShortCutActivity.class, 10000);
        assertTrue("the picked picture is shown", icon.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) icon.getDrawable()).getBitmap();
        int colour = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        // Red must be within 7 of 0xD0 and blue within 7 of 0x20, the bytes of the picture's
        // 0xFFD02020.
        assertTrue(Integer.toHexString(colour), Math.abs(((colour >> 16) & 0xFF) - 0xD0) < 8 && Math.abs((colour & 0xFF) - 0x20) < 8);
    }

    /** In the open album, picks a picture of one colour made for it, then confirms the crop. */
    private void pickInAlbumAndCrop(String name, int width, int height, int colour) throws Exception {
        android.app.Activity album = driver.waitFor(molo.molophotobrowse.photo.PhotoListActivity.class, 10000);
        // The picture is written to the app's cache directory, whose path the album returns.
        File picture = new File(driver.app.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // PNG is lossless, so the quality argument has no effect and the file keeps the exact
            // colour.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The album's result carries the picked path as a one-element ArrayList under
        // MEDIA_SELECT_PATH_LIST.
        album.setResult(0, new android.content.Intent().putStringArrayListExtra("MEDIA_SELECT_PATH_LIST",
                new ArrayList<>(Collections.singletonList(picture.getPath()))));
        album.finish();
        // The pick leads to the crop screen, whose confirm button takes the crop.
        driver.waitFor(molo.cropimage.CropImageActivity.class, 10000);
        driver.click(R.id.btn_confirm);
    }
}
