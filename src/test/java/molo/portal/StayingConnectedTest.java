/*
 * Robolectric tests for how the app keeps its server link: a resumed session after a dropped
 * connection, a push token that reaches the server, and a connectivity broadcast that starts
 * CheckReadService. Each test builds its own AppDriver and registers an account before acting. The
 * token test sets the static GoogleCloudMessaging.registrationId, which outlives a single test, so
 * tearDown clears it before closing the driver.
 */
package molo.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import gs.molo.moloapp.communication.PacketBuffer;
import molo.app.util.AppUtils;
import molo.appr.CheckReadService;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.chatserver.Session;
import molo.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The app stays connected: it resumes after a drop or a network change, and registers for push. */
@RunWith(RobolectricTestRunner.class)
public class StayingConnectedTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(false);
    }

    @After
    public void tearDown() {
        // Without this reset, the token set by one test would still be there when later tests
        // register.
        GoogleCloudMessaging.registrationId = null;
        driver.close();
    }

    private Session lastSession() throws Exception {
        // Holds the last element that sessions() yields, taken here as the newest one, or null
        // when there are none.
        Session session = null;
        for (Session s : driver.server.sessions()) {
            session = s;
        }
        return session;
    }

    @Test
    public void aDroppedConnectionResumesAndGetsWhatArrivedMeanwhile() throws Exception {
        driver.registerToMain(886, 912345678L, "Ann", "abc123");
        // without Play services there is no push token
        assertEquals("", AppUtils.getPreference("TEMP_GCM_ID", "", String.class));
        // the push waits in the session, which only a resume of it delivers
        Session session = lastSession();
        // The connection is dropped before the push. That way the app can only see the pushed
        // packet by resuming this session.
        driver.server.dropConnection(session);
        // Builds the pushed packet one field at a time: three bytes and then an int. The test
        // expects the app to show the hint_update_for_official prompt for it.
        PacketBuffer push = new PacketBuffer();
        push.writeByte((byte) 8);
        push.writeByte((byte) 12);
        push.writeByte((byte) 1);
        push.writeInt(65585);
        driver.server.push(session, push.toByteArray());
        String message = driver.app.getString(R.string.hint_update_for_official);
        driver.waitUntil("the update prompt pushed while away", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A missing dialog or one that is not showing counts as no text, so the wait goes on.
            TextView text = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.lbl_msg);
            return text != null && message.equals(text.getText().toString());
        }, 20000);
    }

    @Test
    public void thePushTokenThatPlayServicesIssueReachesTheServer() throws Exception {
        // Set before registering, so the token is already available while the app registers.
        GoogleCloudMessaging.registrationId = "push-token-1";
        driver.registerToMain(886, 912345678L, "Ann", "abc123");
        driver.waitUntil("the token on the server", () -> {
            try {
                // A failed server call returns false here, so the wait simply tries again instead
                // of failing.
                return "push-token-1".equals(driver.server.call(() -> driver.server.store.findUser(886, 912345678L).gcmId));
            } catch (Exception e) {
                return false;
            }
        }, 10000);
    }

    @Test
    public void aNetworkThatComesBackStartsTheReadCheck() {
        driver.registerToMain(886, 912345678L, "Ann", "abc123");
        // Drains the services started while registering, so the next one read after the broadcast
        // comes from the connectivity change.
        while (shadowOf(driver.app).getNextStartedService() != null) {
            // services started before the change
        }
        driver.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        driver.follow();
        Intent started = shadowOf(driver.app).getNextStartedService();
        assertEquals(CheckReadService.class.getName(), started.getComponent().getClassName());
        // the started service shows its foreground notification on a channel that exists
        Notification shown = shadowOf(Robolectric.buildService(CheckReadService.class, started).create().get()).getLastForegroundNotification();
        // getNotificationChannel returns null for an unknown channel id, so this checks that the
        // foreground notification's channel was created.
        assertNotNull(driver.app.getSystemService(NotificationManager.class).getNotificationChannel(shown.getChannelId()));
        // Finally waits until OfflineService's connection reports online after the network change.
        driver.waitUntil("online", () -> OfflineService.connection.isOnline(), 10000);
    }
}
