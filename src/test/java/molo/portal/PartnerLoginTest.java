/*
 * Robolectric tests that launch the app with the extras a partner app would send, each value
 * encoded with MoloUtils.encodeText except the plain noService flag, and check the broadcast the
 * app sends back against the server's store. Each test gets a fresh AppDriver from setUp, which
 * tearDown closes. broadcast waits until find sees an intent with the given action and then
 * returns it.
 */
package molo.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import molo.appr.MoloRoot;
import molo.chatserver.Store;
import molo.start.AppDriver;
import molo.util.MoloUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A partner app opens the messenger for its login and gets the logged-in account's credentials back. */
@RunWith(RobolectricTestRunner.class)
public class PartnerLoginTest {

    /**
     * Rebuilt before each test and closed after it, so no test sees another's app or server state.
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

    /** The broadcast with the action that the app sent last, once it is sent. */
    private Intent broadcast(String action) {
        // Has a limit of 15000, and the waiting condition is the same lookup that the next line
        // repeats for its result.
        driver.waitUntil(action, () -> find(action) != null, 15000);
        return find(action);
    }

    private Intent find(String action) {
        Intent found = null;
        // The loop does not stop at the first match, so the latest broadcast with that action
        // wins, and null comes back when there is none.
        for (Intent intent : shadowOf(driver.app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found = intent;
            }
        }
        return found;
    }

    /**
     * Takes alternating key and value strings, for example ("Action", x) puts one extra Action=x.
     * An odd count leaves the last key without a value, and extras[i + 1] then throws.
     */
    private static Intent partner(String... extras) {
        Intent intent = new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    @Test
    public void aPartnerAppGetsTheAccountsOneTimePassword() throws Exception {
        driver.registerToMain(886, 912345678L, "Ann", "abc123");
        driver.launch(partner("ProductSn", MoloUtils.encodeText("SN-42"),
                "productPackageName", MoloUtils.encodeText("com.partner.dice"),
                "productClass", MoloUtils.encodeText("com.partner.dice.Start")));
        Intent answer = broadcast("MoloAppguidotp");
        assertEquals("only the partner that asked gets it", "com.partner.dice", answer.getPackage());
        Store.User user = driver.server.call(() -> driver.server.store.findUser(886, 912345678L));
        // The guid extra carries the account's moloKey.
        assertEquals(user.moloKey, MoloUtils.decodeText(answer.getStringExtra("guid")));
        // The decoded otp must be a key in the server's partnerTokens that maps back to this same
        // user.
        assertEquals(user, driver.server.call(() -> driver.server.store.partnerTokens.get(MoloUtils.decodeText(answer.getStringExtra("otp")))));
        assertEquals(String.valueOf(user.moloid), MoloUtils.decodeText(answer.getStringExtra("moloid")));
        assertEquals("Ann", MoloUtils.decodeText(answer.getStringExtra("name")));
    }

    @Test
    public void aPartnersGameApiCallGetsAToken() throws Exception {
        driver.registerToMain(886, 912345678L, "Ann", "abc123");
        driver.launch(partner("Action", MoloUtils.encodeText("GameApi")));
        Intent answer = broadcast("MoloAppGameApi");
        String token = MoloUtils.decodeText(answer.getStringExtra("Token"));
        assertNotNull(driver.server.call(() -> driver.server.store.partnerTokens.get(token)));
    }

    @Test
    public void aPartnersRequestWithNoAccountLoggedInIsTurnedAway() {
        // No account is registered in this test.
        driver.launch(partner("ProductSn", MoloUtils.encodeText("SN-42"), "noService", "1"));
        assertEquals(driver.app.getPackageName(), broadcast("noService").getStringExtra("packageName"));
        // Passes when no activity is left at all, or when the top one is not the messenger's root
        // screen.
        assertTrue(driver.stack.isEmpty() || !(driver.top() instanceof MoloRoot));
    }
}
