/*
 * Starts each test with an account registered and the main screen open, then ends the session from
 * the server side. One test pushes 8,12,2 to the newest session and waits for the logout dialog.
 * It checks the model's login state and APPID are cleared, confirms to reach AgreementActivity,
 * then registers a second account on the same device. The other test stops the server and restarts
 * it on the same ports. It then waits until exactly one session holds the account, and expects the
 * main screen and an unchanged login state.
 */
package molo.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import java.io.IOException;

import gs.molo.moloapp.communication.PacketBuffer;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.chatserver.Session;
import molo.main.MainActivity;
import molo.registration.AgreementActivity;
import molo.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The end of a session: the account logged in elsewhere (8,12 reason 2), then another account's login; or a session the server forgot. */
@RunWith(RobolectricTestRunner.class)
public class SessionEndTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(false);
        driver.registerToMain(886, 912345678L, "Ann", "abc123");
    }

    @After
    public void tearDown() {
        driver.close();
    }

    /**
     * Returns the last session in the server's listing order, or null when there is none.
     */
    private Session lastSession() throws Exception {
        Session session = null;
        for (Session s : driver.server.sessions()) {
            session = s;
        }
        return session;
    }

    @Test
    public void aLoginElsewhereShowsTheDialogAndLeavesTheAppLoggedOut() throws Exception {
        // Reason 2 is pushed as three bytes only, with no trailing int.
        PacketBuffer push = new PacketBuffer();
        push.writeByte((byte) 8);
        push.writeByte((byte) 12);
        push.writeByte((byte) 2);
        driver.server.push(lastSession(), push.toByteArray());
        String message = driver.app.getString(R.string.hint_Logout);
        driver.waitUntil("the logout dialog", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView text = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.tv_msg);
            return text != null && message.equals(text.getText().toString());
        }, 10000);
        // Login state 0 and a null APPID show the model has dropped the old account.
        assertEquals(0, OfflineService.getModel().loginHandler.loginState);
        assertNull(OfflineService.getModel().selfManager.getUserInfo().APPID);
        driver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        driver.waitFor(AgreementActivity.class, 10000);

        // Another account registered on this device logs in (its 8,3,0 still names the previous account's key).
        driver.registerToMain(886, 912345679L, "Bea", "abc123");
        // The model now holds the second account's moloid, read from the server store.
        assertEquals(driver.server.call(() -> driver.server.store.findUser(886, 912345679L).moloid).longValue(),
                OfflineService.getModel().selfManager.getUserInfo().getMoloid());
    }

    @Test
    public void aSessionTheServerForgotLogsInAgain() throws Exception {
        // The login state is captured before the restart so it can be compared afterwards.
        byte state = OfflineService.getModel().loginHandler.loginState;
        // the server restarts on the same ports and knows no session; a socket elsewhere may hold the port a moment
        int http = driver.server.httpPort();
        driver.server.stop();
        driver.server.setHttpPort(http);
        // start() is retried on IOException until the port is free again, for up to 20000 ms.
        driver.waitUntil("the server listening again", () -> {
            try {
                driver.server.start(driver.port);
                return true;
            } catch (IOException e) {
                return false;
            }
        }, 20000);
        // Exceptions from server.call during the restart count as "not yet"; the session must hold
        // the account's own User object among its attributes.
        driver.waitUntil("logged in on a new session", () -> {
            try {
                return driver.server.call(() -> driver.server.sessions().size() == 1
                        && driver.server.sessions().get(0).attributes.containsValue(driver.server.store.findUser(886, 912345678L)));
            } catch (Exception e) {
                return false;
            }
        }, 20000);
        driver.follow();
        assertTrue(driver.top() instanceof MainActivity);
        assertEquals(state, OfflineService.getModel().loginHandler.loginState);
    }
}
