/*
 * Tests first-time registration against an in-process server that holds no account for this
 * number, so none exists until the PIN step succeeds. Tests either use the driver's registerToMain
 * for the whole path or stop at the PIN with toPinScreen. They then check the store through
 * registered(), the screens on the path through the driver's visited list, and the main screen's
 * tabs through assertTabs.
 */
package molo.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TabHost;

import molo.appr.R;
import molo.chatserver.Store;
import molo.main.MainActivity;
import molo.main.chat.ChatListFragment;
import molo.main.contacts.FriendFragment;
import molo.main.gamelist.GamesFragment;
import molo.main.other.OtherFragment;
import molo.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Registration of a new user from the launcher, a wrong SMS PIN, and the next start with the saved login. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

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

    /** From the launcher through the terms, the phone number and the profile to the SMS PIN screen. */
    private void toPinScreen() {
        // With no account for this number, the phone step leads to the profile form; the fields
        // are typed without setting focus, unlike in the login helpers.
        driver.agreeAndSubmitPhone("0" + PHONE);
        driver.waitFor(InputProfileActivity.class, 10000);
        driver.type(R.id.et_molo_name_Input, "Ann");
        driver.type(R.id.et_PassWord_Input, "abc123");
        driver.type(R.id.et_PassWord_Check, "abc123");
        driver.click(R.id.btn_next);
        driver.waitFor(InputPinActivity.class, 10000);
    }

    /**
     * Returns null while no account exists for CC and PHONE, which the wrong-PIN test relies on.
     */
    private Store.User registered() throws Exception {
        return driver.server.call(() -> driver.server.store.findUser(CC, PHONE));
    }

    private void assertTabs(MainActivity main) {
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        // Order matters: each tab index is tapped, and the fragment then in tabcontent must be the
        // class at the same index.
        Class<?>[] expected = { FriendFragment.class, ChatListFragment.class, GamesFragment.class, OtherFragment.class };
        assertEquals(expected.length, tabs.getTabWidget().getTabCount());
        for (int i = 0; i < expected.length; i++) {
            driver.tap(tabs.getTabWidget().getChildTabViewAt(i));
            // Looked up again after each tap, since the tab host swaps the fragment in tabcontent.
            Fragment shown = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(android.R.id.tabcontent);
            assertTrue("tab " + i + " shows " + shown, expected[i].isInstance(shown));
        }
    }

    @Test
    public void aNewUserRegistersWithTheSmsPinAndReachesTheMainScreen() throws Exception {
        MainActivity main = driver.registerToMain(CC, PHONE, "Ann", "abc123");
        // The sync screen must appear after registration as well as after login.
        assertTrue(driver.visited.contains(LoginSynchronizeActivity.class.getName()));
        assertEquals("Ann", registered().name);
        assertTabs(main);
    }

    @Test
    public void aWrongPinShowsTheErrorAndRegistersNothing() throws Exception {
        toPinScreen();
        // Chooses a PIN sure to differ from the one issued: 000000, or 111111 if 000000 is the
        // real PIN.
        String wrong = driver.server.lastPin(CC, PHONE).equals("000000") ? "111111" : "000000";
        driver.type(R.id.input_mobilekey, wrong);
        driver.click(R.id.btn_mobile_sumit);
        String error = driver.app.getString(R.string.hint_PinCodeError);
        // The PIN error comes as a toast and is polled for up to 10 seconds; after it the screen
        // must still be the PIN step and the store must hold no account.
        driver.waitUntil("the PIN error", () -> error.equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertTrue(driver.top() instanceof InputPinActivity);
        assertNull(registered());
    }

    @Test
    public void withTheSavedLoginANewStartGoesStraightToTheMainScreen() {
        driver.registerToMain(CC, PHONE, "Ann", "abc123");
        driver.restart();
        // The saved login goes out when the connection is up; the app retries it on its clock until then.
        driver.waitFor(MainActivity.class, 30000);
        // The visited list is the failure message, so a failure shows the path the restart took.
        assertFalse(driver.visited.toString(), driver.visited.contains(AgreementActivity.class.getName()));
        assertFalse(driver.visited.contains(InputPhoneActivity.class.getName()));
    }
}
