package molo.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import molo.appr.R;
import molo.chatserver.Store;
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
        driver = new AppDriver(true);
    }

    @After
    public void tearDown() {
        driver.close();
    }

    /** Main screen, Others tab, settings. */
    private SetActivity toSettings() {
        ((android.widget.TabHost) driver.registerToMain(CC, PHONE, "Ann", "secret12").findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(3).performClick();
        driver.follow();
        driver.click(R.id.fl_other_setting);
        return driver.waitFor(SetActivity.class, 5000);
    }

    private void back() {
        driver.top().onBackPressed();
        driver.follow();
    }

    /** Types into a field of the screen on top and taps its save button. */
    private void save(int field, String text, int button) {
        driver.type(field, text);
        driver.click(button);
    }

    /** Taps a button of the dialog shown last. */
    private void dialogButton(int id) {
        driver.waitUntil("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000);
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        driver.follow();
    }

    private Store.User ann() throws Exception {
        return driver.server.call(() -> driver.server.store.findUser(CC, PHONE));
    }

    @Test
    public void myProfileChangesNameStatusIntroductionAndPublicId() throws Exception {
        toSettings();
        driver.click(R.id.btn_userdataset);
        driver.waitFor(SettingsProfileActivity.class, 5000);

        driver.click(R.id.btn_ChangeName);
        save(R.id.et_Name_Input, "Annie", R.id.btn_SaveName);
        ((android.app.AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
        driver.follow();
        driver.click(R.id.btn_PersonalSign);
        save(R.id.et_Name_Input, "busy", R.id.btn_SaveName);
        driver.click(R.id.btn_selfIntroduction);
        save(R.id.et_Name_Input, "I like tea", R.id.btn_SaveName);
        driver.waitFor(SettingsProfileActivity.class, 5000);
        assertEquals("Annie", ((TextView) driver.view(R.id.btn_ChangeName)).getText().toString());
        assertEquals("busy", ((TextView) driver.view(R.id.btn_PersonalSign)).getText().toString());
        assertEquals("I like tea", ((TextView) driver.view(R.id.tv_selfIntroduction)).getText().toString());

        // The public ID: one taken by another account is refused, a free one is set once.
        driver.server.call(() -> driver.server.store.createUser(CC, 911111111L, "Bob", "pw123456").publicID = "bobby");
        driver.click(R.id.btn_IDSetting);
        driver.waitFor(SettingsProfileIDActivity.class, 5000);
        driver.type(R.id.et_publicID_input, "Bobby");
        driver.click(R.id.btn_SaveName);
        dialogButton(R.id.btn_open);
        driver.waitUntil("the refusal", () -> driver.view(R.id.tv_publicID_status).getVisibility() == View.VISIBLE, 10000);
        assertEquals(driver.top().getString(R.string.hint_PublicID_used), ((TextView) driver.view(R.id.tv_publicID_status)).getText());
        driver.type(R.id.et_publicID_input, "annie_1");
        driver.click(R.id.btn_SaveName);
        dialogButton(R.id.btn_open);
        driver.waitFor(SettingsProfileActivity.class, 10000);
        assertEquals(View.GONE, driver.view(R.id.fl_IDnotSet).getVisibility());
        assertEquals("annie_1", ((TextView) driver.view(R.id.btn_PublicID)).getHint().toString());

        Store.User ann = ann();
        assertEquals("Annie", ann.name);
        assertEquals("busy", ann.status);
        assertEquals("I like tea", ann.intro);
        assertEquals("annie_1", ann.publicID);
    }

    @Test
    public void settingsHomeOpensEachScreen() {
        toSettings();
        int[] buttons = { R.id.btn_userdataset, R.id.btn_MyAccount, R.id.btn_RemindSet, R.id.btn_friendlistset,
                R.id.btn_ChatRoomSet, R.id.btn_myemotion };
        for (int id : buttons) {
            Activity opened = driver.click(id);
            System.out.println("OPENED " + opened);
            back();
            assertTrue(driver.top() instanceof SetActivity);
        }
    }
}
