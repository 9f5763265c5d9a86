/*
 * Drives the app from a fresh start against the in-process server to test login for an account
 * that already exists in the server store. setUp creates that account before any screen opens, so
 * the phone step leads to the choice of login way instead of the profile form. Each test then uses
 * the helpers in order: toLoginChoice, logIn and, on success, confirmPinToMain. Password results
 * show in a dialog that dialogMessage reads, and the PIN step types back the code the server last
 * issued for CC and PHONE. tearDown closes the driver after every test.
 */
package molo.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import java.util.Collections;

import molo.appr.R;
import molo.main.MainActivity;
import molo.setting.SettingsProfileFieldActivity;
import molo.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** An existing account logs in from the launcher with its password, a wrong one is refused, a forgotten one is reset. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * CC and PHONE together key the account in the server store and in the PIN lookups; the phone
     * step types PHONE with a leading 0.
     */
    private static final int CC = 886;
    private static final long PHONE = 912345678L;
    /** The stand-in allows 5 password tries; one wrong one leaves 4. */
    private static final String TRIES_LEFT = "4";

    /**
     * Owns the app and the server for one test; it is created in setUp and closed in tearDown, so
     * no state carries between tests.
     */
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver(false);
        // The account must exist before the phone number is submitted; the change runs through
        // server.call, as every store access in these tests does.
        driver.server.call(() -> driver.server.store.createUser(CC, PHONE, "Ann", "secret12"));
    }

    @After
    public void tearDown() {
        driver.close();
    }

    /** From the launcher through the terms and the phone number (an existing account) to the choice of login way. */
    private void toLoginChoice() {
        // Because the account already exists, the app goes to the login-way choice rather than to
        // the profile form that registration uses.
        driver.agreeAndSubmitPhone("0" + PHONE);
        driver.waitFor(SelectRegsiteringWayActivity.class, 10000);
    }

    /** Taps a text field and types into it (Robolectric keeps the activity's focus apart, so it is set too). */
    private void enter(int id, String text) {
        View field = driver.view(id);
        // Focus matters on this screen: okWithoutTouchingThePasswordAsksForIt shows that OK with
        // no focused field asks for the password, so typing alone is not enough.
        field.requestFocus();
        shadowOf(driver.top()).setCurrentFocus(field);
        driver.type(id, text);
    }

    /** Sends a password on the login screen. */
    private void logIn(String password) {
        enter(R.id.et_PassWord_Input, password);
        driver.click(R.id.btn_login_submit);
    }

    /** The SMS PIN step of the login, then the main screen. */
    private void confirmPinToMain() {
        // Login also passes through an SMS PIN; the code is read back from the server rather than
        // guessed.
        driver.waitFor(InputPinActivity.class, 10000);
        enter(R.id.input_mobilekey, driver.server.lastPin(CC, PHONE));
        driver.click(R.id.btn_mobile_sumit);
        // The 30 seconds leave room for the sync screen between the PIN and the main screen; the
        // check below requires that screen exactly once in visited, so a repeated sync fails the
        // test.
        driver.waitFor(MainActivity.class, 30000);
        assertTrue(driver.follow() instanceof MainActivity);
        assertEquals("the sync screen, once", 1,
                Collections.frequency(driver.visited, LoginSynchronizeActivity.class.getName()));
    }

    /** The message of the dialog shown last, once it shows. */
    private String dialogMessage() {
        // All three checks are needed: the latest dialog can be null, an earlier dismissed dialog
        // can still be the latest, and only the app's message dialogs have tv_msg.
        driver.waitUntil("a dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg) != null, 10000);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg)).getText().toString();
    }

    /** Confirms the dialog shown last and follows the app. */
    private void confirmDialog() {
        // Assumes a dialog with btn_confirm is showing, so call it only after dialogMessage has
        // waited for one.
        driver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
    }

    @Test
    public void anExistingAccountLogsInWithItsPassword() {
        toLoginChoice();
        driver.click(R.id.btn_logintype_molo);
        driver.waitFor(InputIdentifierActivity.class, 5000);
        logIn("secret12");
        confirmPinToMain();
    }

    @Test
    public void aWrongPasswordIsRefused() {
        toLoginChoice();
        driver.click(R.id.btn_logintype_molo);
        driver.waitFor(InputIdentifierActivity.class, 5000);
        logIn("wrong123");
        // One wrong try gives the error with TRIES_LEFT filled in; the user stays on the password
        // screen and the PIN screen never opens.
        assertEquals(driver.app.getString(R.string.error_inputPasswd_wrong, TRIES_LEFT), dialogMessage());
        assertTrue(driver.top() instanceof InputIdentifierActivity);
        assertFalse(driver.visited.contains(InputPinActivity.class.getName()));
    }

    /** OK before the password field was touched (no field has focus) asks for the password. */
    @Test
    public void okWithoutTouchingThePasswordAsksForIt() {
        toLoginChoice();
        driver.click(R.id.btn_logintype_molo);
        driver.waitFor(InputIdentifierActivity.class, 5000);
        driver.click(R.id.btn_login_submit);
        assertEquals(driver.app.getString(R.string.hint_passwdNotNull), dialogMessage());
    }

    @Test
    public void aForgottenPasswordIsResetAndTheNewOneLogsIn() {
        toLoginChoice();
        driver.click(R.id.btn_logintype_forget);
        // The activity is kept because the SMS code step appears as a section of this same screen,
        // not as a new activity.
        ForgetPasswordActivity reset = driver.waitFor(ForgetPasswordActivity.class, 5000);
        enter(R.id.et_PassWord_Input, "fresh123");
        enter(R.id.et_PassWord_Check, "fresh123");
        driver.click(R.id.btn_confirm);
        driver.waitUntil("the SMS code step", () -> reset.findViewById(R.id.ll_forget_validation).isShown(), 10000);
        enter(R.id.et_validation_input, driver.server.lastPin(CC, PHONE));
        // The toast count is taken before the code is sent, so any toast during the reset, such as
        // an error from a second send, breaks the comparison after the dialog.
        int toasts = ShadowToast.shownToastCount();
        driver.click(R.id.btn_sendPin);
        assertEquals(driver.app.getString(R.string.hint_resetPassword_success), dialogMessage());
        confirmDialog();
        assertEquals("no error after the reset (the code sent once)", toasts, ShadowToast.shownToastCount());
        driver.waitFor(SelectRegsiteringWayActivity.class, 5000);

        driver.click(R.id.btn_logintype_molo);
        driver.waitFor(InputIdentifierActivity.class, 5000);
        logIn("secret12");
        // The old password is now refused, which shows the server replaced it; the count shown is
        // again TRIES_LEFT.
        assertEquals(driver.app.getString(R.string.error_inputPasswd_wrong, TRIES_LEFT), dialogMessage());
        confirmDialog();
        logIn("fresh123");
        confirmPinToMain();
    }

    @Test
    public void anAccountWithoutANameIsAskedForOneAfterLogin() throws Exception {
        // Clearing the name on the server before login makes the app ask for a name instead of
        // opening the main screen.
        driver.server.call(() -> driver.server.store.findUser(CC, PHONE).name = "");
        toLoginChoice();
        driver.click(R.id.btn_logintype_molo);
        driver.waitFor(InputIdentifierActivity.class, 5000);
        logIn("secret12");
        driver.waitFor(InputPinActivity.class, 10000);
        enter(R.id.input_mobilekey, driver.server.lastPin(CC, PHONE));
        driver.click(R.id.btn_mobile_sumit);
        driver.waitFor(SettingsProfileFieldActivity.class, 30000);
        driver.restart(); // left without a name: the next start asks again
        driver.waitFor(SettingsProfileFieldActivity.class, 30000);
        enter(R.id.et_Name_Input, "Bea");
        driver.click(R.id.btn_SaveName);
        // The saved notice is a platform AlertDialog, not the app's tv_msg dialog, so it is found
        // through ShadowAlertDialog and closed with its neutral button.
        driver.waitUntil("the saved notice", () -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
        driver.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL));
        driver.waitFor(MainActivity.class, 30000);
        // Read through server.call, so the check proves that the name reached the server and not
        // only the screen.
        assertEquals("Bea", driver.server.call(() -> driver.server.store.findUser(CC, PHONE).name));
    }
}
