/*
 * Drives each settings screen for a freshly registered user and checks both what the screen shows
 * and what the server store holds afterwards. toSettings registers the user and opens the settings
 * home, which every test starts from. The other helpers type into fields, tap dialog buttons, list
 * rows and keypad keys on the activity on top, then follow the resulting screen change. Some tests
 * restart the app to prove values were kept; one first clears databases and shared preferences so
 * the restart behaves like a new device. Store values are always read through server.call.
 */
package molo.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import molo.appr.R;
import molo.chatserver.Store;
import molo.passlock.InputPassActivtiy;
import molo.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The settings: home, profile, account, passcode lock, notifications. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static final int CC = 886;
    private static final long PHONE = 912345678L;

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(false);
    }

    @After
    public void tearDown() {
        driver.close();
    }

    /** Main screen, Others tab, settings. */
    private SetActivity toSettings() {
        // Registers the account at CC and PHONE with the password secret12, which the account test
        // later expects the app to refuse as the old password.
        driver.tap(((android.widget.TabHost) driver.registerToMain(CC, PHONE, "Ann", "secret12").findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(3));
        driver.click(R.id.fl_other_setting);
        return driver.waitFor(SetActivity.class, 5000);
    }

    private void back() {
        // Presses back on the activity on top, then follows the screen change before the caller
        // asserts.
        driver.top().onBackPressed();
        driver.follow();
    }

    /** Types into a field of the screen on top and taps its save button. */
    private void save(int field, String text, int button) {
        driver.type(field, text);
        driver.click(button);
    }

    /** Taps a text field and types into it (Robolectric keeps the activity's focus apart, so it is set too). */
    private void enter(int id, String text) {
        View field = driver.view(id);
        // Used on the login screen after the restart, where OK acts on the focused field.
        field.requestFocus();
        shadowOf(driver.top()).setCurrentFocus(field);
        driver.type(id, text);
    }

    /** Taps a button of the dialog shown last. */
    private void dialogButton(int id) {
        // Waits for any showing dialog; the id picks the control, such as btn_open to confirm a
        // public ID.
        driver.waitUntil("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000);
        driver.tap(ShadowDialog.getLatestDialog().findViewById(id));
    }

    /**
     * Fetches the current server copy of the account, so call it after an action to see the new
     * values.
     */
    private Store.User ann() throws Exception {
        return driver.server.call(() -> driver.server.store.findUser(CC, PHONE));
    }

    @Test
    public void myProfileChangesNameStatusIntroductionAndPublicId() throws Exception {
        toSettings();
        // The friend is created after registration; the changed time of its only relation is kept
        // as seen, to prove later that profile edits reach the friend.
        Store.User bob = driver.server.call(() -> driver.server.store.makeFriends(driver.server.store.findUser(CC, PHONE),
                driver.server.store.createUser(CC, 911111111L, "Bob", "pw123456")));
        long seen = driver.server.call(() -> bob.relations.values().iterator().next().changed);
        driver.click(R.id.btn_userdataset);
        driver.waitFor(SettingsProfileActivity.class, 5000);

        driver.click(R.id.btn_ChangeName);
        save(R.id.et_Name_Input, "Annie", R.id.btn_SaveName);
        // Saving the name shows a platform alert, which is closed with its neutral button before
        // the next button is clicked.
        driver.tap(((android.app.AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEUTRAL));
        driver.click(R.id.btn_PersonalSign);
        // The status and the introduction reuse the ids et_Name_Input and btn_SaveName on their
        // own edit screens.
        save(R.id.et_Name_Input, "busy", R.id.btn_SaveName);
        driver.click(R.id.btn_selfIntroduction);
        save(R.id.et_Name_Input, "I like tea", R.id.btn_SaveName);
        driver.waitFor(SettingsProfileActivity.class, 5000);
        assertEquals("Annie", ((TextView) driver.view(R.id.btn_ChangeName)).getText().toString());
        assertEquals("busy", ((TextView) driver.view(R.id.btn_PersonalSign)).getText().toString());
        assertEquals("I like tea", ((TextView) driver.view(R.id.tv_selfIntroduction)).getText().toString());

        // The public ID: one taken by another account is refused, a free one is set once.
        driver.server.call(() -> bob.publicID = "bobby");
        driver.click(R.id.btn_IDSetting);
        driver.waitFor(SettingsProfileIDActivity.class, 5000);
        driver.type(R.id.et_publicID_input, "Bobby");
        // The parent of the clear control must show the clear word; textsOf collects its text and
        // trim drops the surrounding spaces.
        assertEquals("the clear control's word", driver.app.getString(R.string.chatroom_btn_clear),
                AppDriver.textsOf((View) driver.view(R.id.iv_publicID_clear).getParent()).trim());
        driver.click(R.id.btn_SaveName);
        // Saving asks for confirmation; btn_open confirms, and the refusal comes back from the
        // server, so the status view is polled until it shows.
        dialogButton(R.id.btn_open);
        driver.waitUntil("the refusal", () -> driver.view(R.id.tv_publicID_status).getVisibility() == View.VISIBLE, 10000);
        assertEquals(driver.top().getString(R.string.hint_PublicID_used), ((TextView) driver.view(R.id.tv_publicID_status)).getText());
        driver.type(R.id.et_publicID_input, "annie_1");
        driver.click(R.id.btn_SaveName);
        dialogButton(R.id.btn_open);
        driver.waitFor(SettingsProfileActivity.class, 10000);
        // Once the ID is set, the not-set row is hidden and the ID shows as the hint of
        // btn_PublicID.
        assertEquals(View.GONE, driver.view(R.id.fl_IDnotSet).getVisibility());
        assertEquals("annie_1", ((TextView) driver.view(R.id.btn_PublicID)).getHint().toString());
        // cb_showID keeps its checked state in its tag, and the toggle below must flip it.
        boolean shown = (Boolean) driver.view(R.id.cb_showID).getTag();
        driver.click(R.id.btn_IDShowSetting);
        driver.waitUntil("the ID shown", () -> (Boolean) driver.view(R.id.cb_showID).getTag() != shown, 10000);

        Store.User ann = ann();
        assertEquals("Annie", ann.name);
        assertEquals("busy", ann.status);
        assertEquals("I like tea", ann.intro);
        assertEquals("annie_1", ann.publicID);
        // The bit with value 4 in settingFriendOnly is set exactly when the ID was hidden before
        // the toggle: if shown was false, the bit must be set afterwards.
        assertEquals(!shown, (ann.settingFriendOnly & 4) != 0);
        // The friend's changed time must move past seen, which shows the profile changes were
        // pushed to friends.
        assertTrue("the friend's side is told", driver.server.call(() -> bob.relations.get(ann.moloid).changed) > seen);
    }

    /** The message of the alert shown last; it is closed. */
    private String alert() {
        // Reads the message, dismisses the alert and resets the shadow, so the next alert() call
        // cannot read this alert again.
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        dialog.dismiss();
        ShadowAlertDialog.reset();
        return message;
    }

    @Test
    public void accountChangesEmailAndPasswordAndTheNewPasswordLogsInNextTime() throws Exception {
        toSettings();
        driver.click(R.id.btn_MyAccount);
        driver.waitFor(SettingsAccountActivity.class, 5000);
        // The phone number shows as CC and PHONE joined by a hyphen.
        assertEquals(CC + "-" + PHONE, ((TextView) driver.view(R.id.btn_PhoneNum)).getHint().toString());

        driver.click(R.id.btn_SetEmailAccount);
        // An address with nothing after the @ is refused with an alert, and the screen stays open
        // for a second try.
        save(R.id.et_Email_Input, "ann@", R.id.btn_SaveName);
        assertEquals(driver.app.getString(R.string.hint_inputcorrectEmail), alert());
        save(R.id.et_Email_Input, "ann@example.org", R.id.btn_SaveName);
        driver.waitFor(SettingsAccountActivity.class, 10000);
        assertEquals("ann@example.org", ann().email);
        // The hint is compared with a literal, not a string resource.
        assertEquals("Set", ((TextView) driver.view(R.id.btn_SetEmailAccount)).getHint().toString());

        driver.click(R.id.btn_ResetPassword);
        // Both fields agree here, so the refusal that follows comes from the password rule and not
        // from the match check.
        driver.type(R.id.et_password_input, "abc");
        save(R.id.et_password_check, "abc", R.id.btn_SaveName);
        assertEquals(driver.app.getString(R.string.input_In_Rule), alert());
        driver.type(R.id.et_password_input, "newpass99");
        save(R.id.et_password_check, "newpass98", R.id.btn_SaveName);
        assertEquals(driver.app.getString(R.string.password_Not_Same), alert());
        // Only the check field is typed again; the first field still holds newpass99.
        save(R.id.et_password_check, "newpass99", R.id.btn_SaveName);
        driver.waitFor(SettingsAccountActivity.class, 10000);

        // The next start on a new device: the old password is refused, the new one logs in.
        for (String db : driver.app.databaseList()) {
            driver.app.deleteDatabase(db);
        }
        java.io.File prefs = new java.io.File(driver.app.getApplicationInfo().dataDir, "shared_prefs");
        for (String name : prefs.list()) {
            // Preference names are file names without .xml; commit writes each cleared file at
            // once.
            driver.app.getSharedPreferences(name.replace(".xml", ""), 0).edit().clear().commit();
        }
        driver.restart();
        driver.agreeAndSubmitPhone("0" + PHONE);
        driver.waitFor(molo.registration.SelectRegsiteringWayActivity.class, 10000);
        driver.click(R.id.btn_logintype_molo);
        enter(R.id.et_PassWord_Input, "secret12");
        driver.click(R.id.btn_login_submit);
        driver.waitUntil("the refusal", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg) != null, 10000);
        // One wrong try shows the literal 4, the same count that LoginTest uses after one wrong
        // try.
        assertEquals(driver.app.getString(R.string.error_inputPasswd_wrong, "4"),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg)).getText().toString());
        driver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        enter(R.id.et_PassWord_Input, "newpass99");
        driver.click(R.id.btn_login_submit);
        // Reaching the PIN screen shows the server accepted the new password; the test stops
        // there.
        driver.waitFor(molo.registration.InputPinActivity.class, 10000);
    }

    /** Taps the keys of the passcode keypad on top. */
    private void keys(String digits) {
        android.widget.GridView grid = driver.view(R.id.gv_Number);
        for (char c : digits.toCharArray()) {
            // Maps a digit to its keypad position: 1 to 9 sit at 0 to 8 and 0 sits at 10, so '3'
            // gives 2 and '0' gives 10; position 11 holds backspace.
            int position = c == '0' ? 10 : c - '1';
            View key = grid.getChildAt(position);
            assertTrue("a user sees the key " + c, AppDriver.seen(key));
            grid.performItemClick(key, position, position);
        }
        // Follows once after the whole code, not after each key.
        driver.follow();
    }

    /** The user leaves the app and comes back to the screen on top. */
    private void leaveAndComeBack() {
        // Pauses and stops the top activity, then restarts and resumes the same controller, the
        // path a return to the app takes.
        AppDriver.Screen top = driver.stack.get(driver.stack.size() - 1);
        top.controller.pause().stop();
        top.controller.restart().resume();
        driver.follow();
    }

    private String hint() {
        return ((TextView) driver.view(R.id.tv_NumberLock_Hint)).getText().toString();
    }

    @Test
    public void passcodeLockAsksOnReturnAndHoldsItsLockout() {
        toSettings();
        driver.click(R.id.btn_MyAccount);
        driver.waitFor(SettingsAccountActivity.class, 5000);
        driver.click(R.id.btn_ImagePassword);
        driver.waitFor(molo.passlock.RegistPassActivity.class, 5000);
        // Child 11 of the keypad is the backspace key.
        View backspace = ((android.widget.GridView) driver.view(R.id.gv_Number)).getChildAt(11).findViewById(R.id.iv_griditem);
        assertTrue("the backspace key shows its picture", AppDriver.seen(backspace));
        keys("1234");
        // A second entry that does not match is refused with the confirm error, and the code is
        // asked for again.
        keys("1243");
        assertEquals(driver.app.getString(R.string.hint_NumberLock_Confirm_Error), hint());
        View dots = driver.view(R.id.img_Number), hint = driver.view(R.id.tv_NumberLock_Hint);
        // Layout check: the dots image is at least 96 wide and lies within 48 of the bottom of the
        // hint.
        assertTrue("the refusal shows large, by the hint", dots.getWidth() >= 96 && Math.abs(dots.getTop() - hint.getBottom()) <= 48);
        keys("1234");
        driver.waitFor(SettingsAccountActivity.class, 5000);
        // With the lock on, the reset row shows.
        assertEquals(View.VISIBLE, driver.view(R.id.fl_ResetImagePassword).getVisibility());

        leaveAndComeBack();
        driver.waitFor(InputPassActivtiy.class, 5000);
        // Ten wrong codes start the lockout, and the hint then reads input_Password followed by a
        // single countdown digit.
        for (int i = 0; i < 10; i++) {
            keys("0000");
        }
        assertTrue("the lockout counts down: " + hint(), hint().matches(driver.app.getString(R.string.input_Password) + "[0-9]"));
        // The right code during the lockout is ignored, and the passcode screen stays on top.
        keys("1234");
        assertTrue("the keypad is locked", driver.top() instanceof InputPassActivtiy);
        // Waits up to 15 seconds for the countdown to end and the normal hint to return.
        driver.waitUntil("the lockout's end", () -> hint().equals(driver.app.getString(R.string.hint_NumberLock_Using)), 15000);
        keys("1234");
        driver.waitFor(SettingsAccountActivity.class, 5000);

        // A second tap turns the lock off; the reset row hides, and leaving and coming back no
        // longer shows the passcode screen.
        driver.click(R.id.btn_ImagePassword); // off
        assertEquals(View.GONE, driver.view(R.id.fl_ResetImagePassword).getVisibility());
        leaveAndComeBack();
        assertTrue(driver.top() instanceof SettingsAccountActivity);
    }

    private boolean checked(int id) {
        // The check boxes here keep their state in the tag as a Boolean; a null tag would throw
        // when unboxed.
        return (Boolean) driver.view(id).getTag();
    }

    /** Taps a row of the list dialog shown last. */
    private void pick(int row) {
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // clickOnItem goes by the dialog's list data, unlike the pick in ProfilePhotoPickTest,
        // which taps laid-out rows.
        shadowOf(dialog).clickOnItem(row);
        driver.follow();
    }

    @Test
    public void notificationSettingsAreKept() throws Exception {
        toSettings();
        driver.click(R.id.btn_RemindSet);
        driver.waitFor(SettingsNotificationsActivity.class, 5000);
        boolean shake = checked(R.id.cb_remind_shake);
        boolean ring = checked(R.id.cb_remind_ring);
        int bits = ann().settingFriendOnly;
        driver.click(R.id.btn_remind_shake);
        driver.click(R.id.btn_remind_ring);
        assertEquals(!shake, checked(R.id.cb_remind_shake));
        assertEquals(!ring, checked(R.id.cb_remind_ring));
        // Shake and ring are the bits 3 << 4 (16 and 32) of settingFriendOnly; toggling both flips
        // exactly these, so 0 becomes 48.
        assertEquals(bits ^ (3 << 4), ann().settingFriendOnly);

        driver.click(R.id.btn_remind_stop);
        pick(1); // one hour from now
        long pause = ann().settingPause;
        // The pause end lies in the future, and the button shows stop_To followed by that time as
        // HH:mm in the default time zone.
        assertTrue(pause > System.currentTimeMillis());
        assertEquals(driver.app.getString(R.string.stop_To) + new java.text.SimpleDateFormat("HH:mm").format(pause),
                ((TextView) driver.view(R.id.btn_remind_stop)).getText().toString());

        // Kept over the next start; then a ring tone is picked from the list.
        String stopText = ((TextView) driver.view(R.id.btn_remind_stop)).getText().toString();
        driver.restart();
        // After the restart the saved login opens the main screen, and the notification screen
        // must show the same toggles and pause time.
        driver.waitFor(molo.main.MainActivity.class, 30000);
        driver.tap(((android.widget.TabHost) driver.top().findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(3));
        driver.click(R.id.fl_other_setting);
        driver.click(R.id.btn_RemindSet);
        SettingsNotificationsActivity screen = driver.waitFor(SettingsNotificationsActivity.class, 5000);
        assertEquals(!shake, checked(R.id.cb_remind_shake));
        assertEquals(!ring, checked(R.id.cb_remind_ring));
        assertEquals(stopText, ((TextView) driver.view(R.id.btn_remind_stop)).getText().toString());
        // Turns the sound back on before the ring tone is picked.
        driver.click(R.id.btn_remind_ring); // sound back on
        driver.click(R.id.btn_remind_ringing);
        android.widget.ListView list = screen.pickerDialog.itemList;
        // Taps btn_music in row 2 of the picker list; the store must then hold, as a string, the
        // id that indexToId maps 2 to, and the row's hint must show ringNames[2].
        driver.tap(list.getChildAt(2).findViewById(R.id.btn_music));
        driver.tap(screen.pickerDialog.confirmButton);
        assertEquals(String.valueOf(screen.indexToId.get(2)), ann().settingRing);
        assertEquals(screen.ringNames[2], ((TextView) driver.view(R.id.btn_remind_ringing)).getHint().toString());
    }

    @Test
    public void settingsHomeOpensEachScreen() {
        toSettings();
        // buttons and screens are parallel arrays: each click must open the activity at the same
        // index, and back must return to SetActivity before the next click.
        int[] buttons = { R.id.btn_userdataset, R.id.btn_MyAccount, R.id.btn_RemindSet, R.id.btn_friendlistset,
                R.id.btn_ChatRoomSet, R.id.btn_myemotion };
        Class<?>[] screens = { SettingsProfileActivity.class, SettingsAccountActivity.class, SettingsNotificationsActivity.class,
                SettingsFriendsActivity.class, molo.gui.other.set.ChatRoom.ChatRoomSetActivity.class, molo.emotion.MyEmotionActivity.class };
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(screens[i], driver.click(buttons[i]).getClass());
            back();
            assertTrue(driver.top() instanceof SetActivity);
        }
    }
}
