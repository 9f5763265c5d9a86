package molo.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.VoipActivity;
import molo.chatserver.CallHandlers;
import molo.chatserver.ChatServer;
import molo.chatserver.Store;
import molo.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Voice calls between the app's account and a friend the stand-in plays (job 41). */
@RunWith(RobolectricTestRunner.class)
public class VoiceCallTest {

    private static final int CC = 886;

    private AppDriver driver;
    private ChatServer server;
    private Store.User me;
    private Store.User bob;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver(true);
        server = driver.server;
        // the host binds the call's foreground service as Android would (Robolectric hands out the binder it is given)
        shadowOf(driver.app).setComponentNameAndServiceForBindService(new ComponentName(driver.app, VoiceService.class),
                Robolectric.buildService(VoiceService.class).create().get().onBind(null));
        bob = server.call(() -> server.store.createUser(CC, 911222333L, "Bob", "secret12"));
        driver.registerToMain(CC, 912345678L, "Ann", "secret12");
        me = server.call(() -> server.store.findUser(CC, 912345678L));
    }

    @After
    public void tearDown() {
        driver.close();
    }

    /** Bob calls, the app rings with the call screen, the user answers, mutes and turns the speaker on, Bob hangs up: the screen closes. */
    @Test
    public void incomingCallAnsweredThenHungUpByTheFriend() throws Exception {
        Store.Call call = server.call(() -> CallHandlers.placeCall(server, bob, me));
        driver.waitFor(VoipActivity.class, 10000);
        driver.click(R.id.btn_receiver_getcall);
        driver.waitUntil("the answer", () -> call.state == Store.CallState.TALKING, 10000);
        driver.click(R.id.btn_mute);
        driver.click(R.id.btn_outVocal);
        assertTrue(OfflineService.model.voiceCallController.muted);
        assertTrue(((AudioManager) driver.app.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());
        server.call(() -> {
            CallHandlers.hangUp(server, call, bob, 3000, 5);
            return null;
        });
        driver.waitUntil("the call's end", () -> OfflineService.model.voiceCallController.state.intValue() == 17, 10000);
        assertFalse(driver.follow() instanceof VoipActivity);
        assertEquals(4, call.recordType);
    }

    /** A call that comes in while the phone is in a (GSM) call is answered busy, without ringing. */
    @Test
    public void incomingCallDuringAPhoneCallIsAnsweredBusy() throws Exception {
        shadowOf((TelephonyManager) driver.app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        Store.Call call = server.call(() -> CallHandlers.placeCall(server, bob, me));
        driver.waitUntil("the busy answer", () -> call.state == Store.CallState.ENDED, 10000);
        assertEquals(0, call.recordType);
        driver.follow();
        assertFalse(driver.visited.contains(VoipActivity.class.getName()));
    }
}
