/*
 * Starts the app's services under Robolectric through an AppDriver and waits until the connection
 * reports online. It then checks, against the local chat server, that a request gets its reply and
 * that a push updates AppConfig. Last, after the server drops the session, it checks that the app
 * comes back on the same single session. Every wait polls with a timeout through driver.waitUntil.
 */
package gs.molo.moloapp.communication;

import static org.junit.Assert.assertEquals;

import gs.molo.moloapp.communication.request.ChannelListener;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import molo.appr.OfflineService;
import molo.chatserver.Session;
import molo.start.AppDriver;
import molo.util.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The connection the app opens to its chat server (here the stand-in on loopback, through the setting). */
@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(false);
    }

    @After
    public void tearDown() {
        driver.close();
    }

    /** The phone check, the first request a new install sends (8,1,0), with the client's own layout. */
    private PacketBuffer phoneCheck(long phone) {
        // The first three bytes, 8, 1, 0, are the header the test expects the reply to begin with.
        // The phone number is written as a 48-bit value.
        PacketBuffer request = new PacketBuffer();
        request.writeByte((byte) 8);
        request.writeByte((byte) 1);
        request.writeByte((byte) 0);
        request.writeByte((byte) 82);
        request.writeInt(65584);
        request.writeShort((short) 886);
        request.writeLong48(phone);
        request.writeInt(27);
        return request;
    }

    private byte[] request(PacketBuffer packet) {
        AtomicReference<byte[]> reply = new AtomicReference<>();
        // Sent as the login requests are, without waiting for a logged-in session.
        RequestManager2.send(packet, new ChannelListener() {
            @Override
            protected void onStatus(int status) {
                // A status callback stores one 0xFF byte, so a failure also ends the wait and then
                // fails the header assertion instead of timing out.
                reply.set(new byte[] { (byte) 0xFF });
            }

            @Override
            protected void onEvent(PacketBuffer message) {
                reply.set(message.readRemaining());
            }
        }, 10000, false);
        driver.waitUntil("a reply", () -> reply.get() != null, 10000);
        return reply.get();
    }

    @Test
    public void theAppGoesOnlineGetsRepliesAndPushesAndResumesAfterADrop() throws Exception {
        OfflineService.instance.initServices();
        driver.waitUntil("online", () -> OfflineService.connection != null && OfflineService.connection.isOnline(), 15000);

        byte[] reply = request(phoneCheck(912345678L));
        assertEquals(8, reply[0]);
        assertEquals(1, reply[1]);
        assertEquals(0, reply[2]);

        List<Session> sessions = driver.server.sessions();
        assertEquals(1, sessions.size());
        Session session = sessions.get(0);
        // The server session's localId must equal the connection state that OfflineService
        // reports, which ties the app to this session.
        assertEquals(session.localId, OfflineService.getConnectionState());

        PacketBuffer push = new PacketBuffer();
        push.writeByte((byte) 14);
        push.writeByte((byte) 2);
        // The push carries 4242 and 77 as longs, and the app must store them as the strings
        // userToken and userName, which the next lines wait for.
        push.writeLong(4242L);
        push.writeLong(77L);
        driver.server.push(session, push.toByteArray());
        driver.waitUntil("the pushed token", () -> "4242".equals(AppConfig.userToken), 10000);
        assertEquals("77", AppConfig.userName);

        driver.server.dropConnection(session);
        driver.waitUntil("the drop noticed", () -> !OfflineService.connection.isOnline()
                || !session.isConnected(), 10000);
        driver.waitUntil("online again", () -> OfflineService.connection.isOnline() && isConnected(session), 20000);
        // Still one session with the same localId shows the app resumed the old session instead of
        // opening a second one; the new phone check shows requests flow again.
        assertEquals(1, driver.server.sessions().size());
        assertEquals(session.localId, OfflineService.getConnectionState());
        assertEquals(8, request(phoneCheck(912345679L))[0]);
    }

    private boolean isConnected(Session session) {
        try {
            // The check goes through server.call, and any exception counts as not connected, so
            // the poll keeps trying.
            return driver.server.call(session::isConnected);
        } catch (Exception e) {
            return false;
        }
    }
}
