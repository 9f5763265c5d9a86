package molo.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;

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
        driver.registerToMain(CC, 912345678L, "Ann", "secret12");
        me = server.call(() -> server.store.findUser(CC, 912345678L));
        bob = server.call(() -> server.store.makeFriends(me, server.store.createUser(CC, 911222333L, "Bob", "secret12")));
        driver.waitUntil("Bob on the Friends tab", () -> AppDriver.describe(driver.top()).contains("Bob"), 20000);
    }

    /** Taps Bob's row on the Friends tab, then the popup's call button; returns the call the stand-in placed. */
    private Store.Call callBobFromFriendPopup() throws Exception {
        assertTrue(tapFriendRow(driver.top().getWindow().getDecorView(), "Bob"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_voice).performClick();
        driver.waitFor(VoipActivity.class, 10000);
        driver.waitUntil("the call placed", () -> lastCall() != null && lastCall().joined.containsKey(me.moloKey), 10000);
        return lastCall();
    }

    /** The stand-in's latest call. */
    private Store.Call lastCall() {
        try {
            return server.call(() -> {
                Store.Call last = null;
                for (Store.Call c : server.store.calls.values()) {
                    last = c;
                }
                return last;
            });
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void waitForText(String text) {
        driver.waitUntil("'" + text + "' on the screen", () -> AppDriver.describe(driver.top()).contains(text), 10000);
    }

    /** Taps the friend list's row (its ll_list_item) that shows the name. */
    private static boolean tapFriendRow(View view, String name) {
        if (view instanceof TextView && name.equals(((TextView) view).getText().toString())) {
            View item = ((View) view.getParent()).findViewById(R.id.ll_list_item);
            return item != null && item.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tapFriendRow(((ViewGroup) view).getChildAt(i), name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs on the stand-in's loop, as the other account's app would act. */
    private void asBob(Runnable action) throws Exception {
        server.call(() -> {
            action.run();
            return null;
        });
    }

    /** The user calls Bob from the friend popup, Bob answers, the user hangs up after talking. */
    @Test
    public void callOutAnsweredAndHungUp() throws Exception {
        Store.Call call = callBobFromFriendPopup();
        asBob(() -> CallHandlers.respond(server, call, bob, 3));
        waitForText("Chat time");
        driver.click(R.id.btn_receiver_hangup);
        driver.waitUntil("the hang-up", () -> call.state == Store.CallState.ENDED, 10000);
        assertEquals(4, call.recordType);
        assertFalse(driver.follow() instanceof VoipActivity);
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

    /** Bob declines the user's call; then Bob calls and the user declines: both screens close, both records say declined. */
    @Test
    public void declinedCalls() throws Exception {
        Store.Call out = callBobFromFriendPopup();
        asBob(() -> CallHandlers.respond(server, out, bob, 2));
        driver.waitUntil("the call's end", () -> OfflineService.model.voiceCallController.state.intValue() == 17, 10000);
        assertFalse(driver.follow() instanceof VoipActivity);

        Store.Call in = server.call(() -> CallHandlers.placeCall(server, bob, me));
        driver.waitFor(VoipActivity.class, 10000);
        driver.click(R.id.btn_receiver_hangup);
        driver.waitUntil("the decline", () -> in.state == Store.CallState.ENDED, 10000);
        assertFalse(driver.top() instanceof VoipActivity);
        assertEquals(2, out.recordType);
        assertEquals(2, in.recordType);
    }

    /** Nobody answers: the server's ring timeout (16,10) ends the call and closes the screen. */
    @Test
    public void unansweredCallTimesOut() throws Exception {
        server.call(() -> server.store.callRingMs = 8000);
        Store.Call call = callBobFromFriendPopup();
        driver.waitUntil("the timeout", () -> call.state == Store.CallState.ENDED, 15000);
        driver.waitUntil("the call's end", () -> OfflineService.model.voiceCallController.state.intValue() == 17, 10000);
        assertFalse(driver.follow() instanceof VoipActivity);
        assertEquals(1, call.recordType);
    }

    /** Bob is in another call: the user's call is answered busy and its screen closes. */
    @Test
    public void callToAFriendInAnotherCallIsBusy() throws Exception {
        server.call(() -> CallHandlers.placeCall(server, server.store.createUser(CC, 911222444L, "Carl", "secret12"), bob));
        assertTrue(tapFriendRow(driver.top().getWindow().getDecorView(), "Bob"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_voice).performClick();
        driver.waitUntil("the busy answer", () -> lastCall().caller == me && lastCall().state == Store.CallState.ENDED, 10000);
        driver.waitUntil("the call's end", () -> OfflineService.model.voiceCallController.state.intValue() == 17, 10000);
        assertFalse(driver.follow() instanceof VoipActivity);
        assertEquals(0, lastCall().recordType);
    }
}
