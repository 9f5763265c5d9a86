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
import android.widget.ListView;
import android.widget.TextView;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.VoipActivity;
import molo.chathistory.ChatHistoryActivity;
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

/**
 * Voice calls, from the app's start: the registered account and its friend Bob, whose side
 * the stand-in plays (it places Bob's calls, and answers, declines or hangs up for him).
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceCallTest {

    /**
     * Passed as the first argument for every account created or looked up here, so all users share
     * it.
     */
    private static final int CC = 886;

    private AppDriver driver;
    private ChatServer server;
    private Store.User me;
    private Store.User bob;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver(false);
        // The same server the driver talks to; tests read and change its store only through
        // server.call.
        server = driver.server;
        // the host binds the call's foreground service as Android would (Robolectric hands out the binder it is given)
        shadowOf(driver.app).setComponentNameAndServiceForBindService(new ComponentName(driver.app, VoiceService.class),
                Robolectric.buildService(VoiceService.class).create().get().onBind(null));
        driver.registerToMain(CC, 912345678L, "Ann", "secret12");
        me = server.call(() -> server.store.findUser(CC, 912345678L));
        bob = server.call(() -> server.store.makeFriends(me, server.store.createUser(CC, 911222333L, "Bob", "secret12")));
        // The friend list must show Bob before any test taps his row; this allows up to 20 s.
        driver.waitUntil("Bob on the Friends tab", () -> AppDriver.describe(driver.top()).contains("Bob"), 20000);
    }

    /** Opens the chat room of the two from Bob's popup, once the app has it. */
    private void openRoom() {
        String room = Store.roomId(me, bob);
        // The app must know the pair's room, which is waited for for up to 60 s, before the
        // popup's message button is tapped.
        driver.waitForRoom(room, 60000);
        tapInBobsPopup(R.id.btn_msg);
        driver.waitFor(ChatHistoryActivity.class, 10000);
    }

    @After
    public void tearDown() {
        driver.close();
    }

    /** Taps Bob's row on the Friends tab, then a button of his popup. */
    private void tapInBobsPopup(int button) {
        View row = friendRow(driver.top().getWindow().getDecorView(), "Bob");
        assertTrue(row != null);
        driver.tap(row);
        // The popup is taken as the latest dialog, so it must be the one the row tap just opened.
        driver.tap(ShadowDialog.getLatestDialog().findViewById(button));
    }

    private static View friendRow(View view, String name) {
        // Matches a TextView whose text equals name exactly and which AppDriver.seen accepts, then
        // climbs to its ll_list_item row.
        if (view instanceof TextView && name.equals(((TextView) view).getText().toString()) && AppDriver.seen(view)) {
            return AppDriver.enclosing(view, R.id.ll_list_item);
        }
        // Depth-first in child order, so the first matching row wins. The loop condition also ends
        // the walk at views that are not groups, and null means no match.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View row = friendRow(((ViewGroup) view).getChildAt(i), name);
            if (row != null) {
                return row;
            }
        }
        return null;
    }

    /** The call screen comes up; returns the call the stand-in placed once the app joined its voice group. */
    private Store.Call callScreen() {
        driver.waitFor(VoipActivity.class, 10000);
        // The screen alone is not enough: the test waits until the latest call lists the user's
        // key as joined.
        driver.waitUntil("the call placed", () -> lastCall() != null && lastCall().joined.containsKey(me.moloKey), 10000);
        return lastCall();
    }

    /** The stand-in's latest call. */
    private Store.Call lastCall() {
        try {
            return server.call(() -> {
                Store.Call last = null;
                // Keeps the last value in the map's iteration order, or null when there are no
                // calls.
                for (Store.Call c : server.store.calls.values()) {
                    last = c;
                }
                return last;
            });
        } catch (Exception e) {
            // Rethrown unchecked so lastCall can be used inside waitUntil conditions.
            throw new IllegalStateException(e);
        }
    }

    /** Runs on the stand-in's loop, as Bob's app would act. */
    private void asBob(Runnable action) throws Exception {
        server.call(() -> {
            // The Runnable is wrapped into a Callable returning null, since server.call takes a
            // value-returning task.
            action.run();
            return null;
        });
    }

    /** Waits until the app has no call and the call screen is gone. */
    private void callOver() {
        // Waits up to 15 s for controller state 17. After that, following the app must not land on
        // the call screen.
        driver.waitUntil("the call's end", () -> OfflineService.model.voiceCallController.state.intValue() == 17, 15000);
        assertFalse(driver.follow() instanceof VoipActivity);
    }

    /** Waits until a row of the open chat room shows the call record's text. */
    private void waitForRecord(String text) {
        ListView list = driver.view(R.id.lv_msg_panel);
        driver.waitUntil("'" + text + "' in the room", () -> {
            // Only the list's current child views are checked, and each must pass AppDriver.seen.
            for (int i = 0; i < list.getChildCount(); i++) {
                if (AppDriver.seen(list.getChildAt(i)) && AppDriver.textsOf(list.getChildAt(i)).contains(text)) {
                    return true;
                }
            }
            return false;
        }, 20000);
    }

    /** The user calls Bob from their chat room, Bob answers, the user hangs up: the room shows the talk's length. */
    @Test
    public void callFromTheChatRoomAnsweredAndHungUp() throws Exception {
        openRoom();
        // Switches the room's input to voice, then taps the voice-call button.
        driver.click(R.id.btn_change_voicecall);
        driver.click(R.id.down_bar_voicecall);
        Store.Call call = callScreen();
        TextView status = driver.view(R.id.lbl_msg_talk_hint);
        // The status must first move off a text ending in 50 before its prefix is checked.
        driver.waitUntil("the countdown", () -> !status.getText().toString().endsWith("50"), 5000);
        assertTrue(status.getText().toString(), status.getText().toString().startsWith(driver.app.getString(R.string.calling) + " "));
        // Answer code 3 makes Bob answer, which the talk screen's "Chat time" then shows.
        asBob(() -> CallHandlers.respond(server, call, bob, 3));
        driver.waitUntil("talking", () -> AppDriver.describe(driver.top()).contains("Chat time"), 10000);
        driver.click(R.id.btn_receiver_hangup);
        callOver();
        assertEquals(4, call.recordType);
        assertTrue(driver.top() instanceof ChatHistoryActivity);
        // The record shows the talk's length, which starts with 00:0 for a short talk.
        waitForRecord("00:0");
        TextView words = AppDriver.lastRow(driver.view(R.id.lv_msg_panel)).findViewById(R.id.tv_msg);
        // Luminance above 0.5 means the text colour is light.
        assertTrue("light words on the purple bubble", android.graphics.Color.luminance(words.getCurrentTextColor()) > 0.5f);
    }

    /** Bob calls, the call screen rings ("Waiting" apart from its seconds), the user answers, mutes and turns the speaker on; Bob hangs up. */
    @Test
    public void incomingCallAnsweredThenHungUpByTheFriend() throws Exception {
        Store.Call call = server.call(() -> CallHandlers.placeCall(server, bob, me));
        driver.waitFor(VoipActivity.class, 10000);
        String status = ((TextView) driver.view(R.id.lbl_msg_talk_hint)).getText().toString();
        // While ringing, the status is the waiting text, a space and digits only.
        assertTrue(status, status.matches(driver.app.getString(R.string.waiting) + " \\d+"));
        driver.click(R.id.btn_receiver_getcall);
        // The answer is confirmed on the server's side: the call reaches TALKING.
        driver.waitUntil("the answer", () -> call.state == Store.CallState.TALKING, 10000);
        driver.click(R.id.btn_mute);
        driver.click(R.id.btn_outVocal);
        assertTrue(OfflineService.model.voiceCallController.muted);
        assertTrue(((AudioManager) driver.app.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());
        // Bob ends the talk from his side with these arguments, so the app sees the hang-up from
        // the server.
        asBob(() -> CallHandlers.hangUp(server, call, bob, 3000, 5));
        callOver();
        assertEquals(4, call.recordType);
    }

    /** Bob declines the user's call; then Bob calls and the user declines: the room shows both records. */
    @Test
    public void declinedCalls() throws Exception {
        tapInBobsPopup(R.id.btn_voice);
        Store.Call out = callScreen();
        // Code 2 makes Bob decline the user's call.
        asBob(() -> CallHandlers.respond(server, out, bob, 2));
        callOver();

        Store.Call in = server.call(() -> CallHandlers.placeCall(server, bob, me));
        driver.waitFor(VoipActivity.class, 10000);
        // On an incoming call the hang-up button declines it.
        driver.click(R.id.btn_receiver_hangup);
        callOver();
        // Both declines, whichever side made them, are expected to be stored as 2.
        assertEquals(2, out.recordType);
        assertEquals(2, in.recordType);

        openRoom();
        // The room must show one record with the reject text and one with the cancel text.
        waitForRecord(driver.app.getString(R.string.reject));
        waitForRecord(driver.app.getString(R.string.cancel));
    }

    /** Nobody answers: the server's ring timeout (16,10) ends the call, the room says "No answer". */
    @Test
    public void unansweredCallTimesOut() throws Exception {
        // Shortens the server's ring time to 8000 ms, so the timeout ends the call within
        // callOver's 15 s wait.
        server.call(() -> server.store.callRingMs = 8000);
        tapInBobsPopup(R.id.btn_voice);
        Store.Call call = callScreen();
        callOver();
        assertEquals(1, call.recordType);
        openRoom();
        waitForRecord(driver.app.getString(R.string.no_Answer2));
    }

    /** Bob is in another call: the user's call is answered busy and its screen closes. */
    @Test
    public void callToAFriendInAnotherCallIsBusy() throws Exception {
        // Carl's call makes Bob busy before the user calls him.
        server.call(() -> CallHandlers.placeCall(server, server.store.createUser(CC, 911222444L, "Carl", "secret12"), bob));
        tapInBobsPopup(R.id.btn_voice);
        // After Carl's call, the latest call must be the user's, and it ends without ringing.
        driver.waitUntil("the busy answer", () -> lastCall().caller == me && lastCall().state == Store.CallState.ENDED, 10000);
        callOver();
        assertEquals(0, lastCall().recordType);
    }

    /** A call that comes in while the phone is in a (GSM) call is answered busy, without ringing. */
    @Test
    public void incomingCallDuringAPhoneCallIsAnsweredBusy() throws Exception {
        // The phone is set off hook before Bob's call arrives.
        shadowOf((TelephonyManager) driver.app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        Store.Call call = server.call(() -> CallHandlers.placeCall(server, bob, me));
        driver.waitUntil("the busy answer", () -> call.state == Store.CallState.ENDED, 10000);
        assertEquals(0, call.recordType);
        driver.follow();
        // The call screen must never have opened, not just be closed now.
        assertFalse(driver.visited.contains(VoipActivity.class.getName()));
    }

    /** The user calls Bob, Bob answers; two seconds into the talk a phone call is answered: the voice call ends. */
    @Test
    public void phoneCallAnsweredDuringATalkEndsIt() throws Exception {
        tapInBobsPopup(R.id.btn_voice);
        Store.Call call = callScreen();
        asBob(() -> CallHandlers.respond(server, call, bob, 3));
        // Waits for two seconds of counted talk before the phone call comes in.
        driver.waitUntil("two seconds of talk", () -> AppDriver.describe(driver.top()).contains("Chat time 00:00:02"), 10000);
        shadowOf((TelephonyManager) driver.app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        callOver();
        // A talk cut short by a phone call is still recorded as 4, like a normal hang-up.
        assertEquals(4, call.recordType);
    }
}
