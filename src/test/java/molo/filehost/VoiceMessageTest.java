/*
 * Tests voice messages end to end. setUp gives ShadowAudioRecord a source that produces a sine
 * tone at real-time pace, creates a friend and a room, and opens the room. Speaker, installed
 * through @Config, keeps every sample the app writes to an AudioTrack. Recordings are made by
 * touching the voice panel's main button, and the results are read back from the server's room and
 * file store. The friend's message reuses the user's recorded bytes, so playback can be checked by
 * counting and averaging the heard samples.
 */
package molo.filehost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioTrack;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import gs.molo.moloapp.model.DataManager;
import molo.appr.R;
import molo.chathistory.ChatHistoryActivity;
import molo.chatserver.ChatHandlers;
import molo.chatserver.Store;
import molo.start.AppDriver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;

/**
 * Voice messages, from the app's start: the host's microphone gives a tone, the app records it (Speex),
 * puts it on the file host and sends it (type 3); a friend's voice message comes from the host and plays on the
 * host's speaker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VoiceMessageTest.Speaker.class)
public class VoiceMessageTest {

    /** The host's speaker: Robolectric's track drops 16-bit samples written as shorts; this one keeps them. */
    @Implements(AudioTrack.class)
    public static class Speaker extends ShadowAudioTrack {
        /**
         * Static so setUp can clear it before each test. It is synchronized because the test reads
         * it while audio is still being written to it.
         */
        static final List<Short> heard = java.util.Collections.synchronizedList(new ArrayList<>());

        @Implementation
        protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
            // Keeps the size samples starting at offset and reports all of them as written.
            for (int i = offset; i < offset + size; i++) {
                heard.add(data[i]);
            }
            return size;
        }
    }

    private AppDriver driver;
    private Store.User me;
    private Store.User bob;
    private String room;

    @Before
    public void setUp() throws Exception {
        Speaker.heard.clear();
        // The host's microphone, in real time: a 400 Hz tone, 20 ms a frame of 160 samples at 8 kHz.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Counts samples across every read, so the wave continues smoothly from one buffer to
            // the next and across both recordings in a test.
            long sample;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    // At 8000 samples of 2 bytes each, 16 bytes last one millisecond. A 320-byte
                    // read therefore sleeps 20 ms for its 160 samples.
                    Thread.sleep(size / 16);
                } catch (InterruptedException e) {
                    // An interrupted read reports 0 bytes read.
                    return 0;
                }
                // The i + 1 bound fills whole samples only, leaving an odd trailing byte
                // untouched. At 400 Hz and 8000 samples a second, one cycle spans 20 samples, with
                // a peak of 8000.
                for (int i = offset; i + 1 < offset + size; i += 2, sample++) {
                    short s = (short) (8000 * Math.sin(2 * Math.PI * 400 * sample / 8000));
                    // Samples are stored low byte first.
                    data[i] = (byte) s;
                    data[i + 1] = (byte) (s >> 8);
                }
                return size;
            }
        });
        driver = new AppDriver(false);
        driver.registerToMain(886, 912000301L, "Ann", "secret12");
        me = driver.server.call(() -> driver.server.store.findUser(886, 912000301L));
        bob = driver.server.call(() -> driver.server.store.makeFriends(me, driver.server.store.createUser(886, 912000302L, "Bob", "pw123456")));
        room = Store.roomId(me, bob);
        driver.waitForRoom(room, 40000);
        driver.server.call(() -> ChatHandlers.send(driver.server, room, bob, 1, "hi"));
        driver.tap(((android.widget.TabWidget) driver.top().findViewById(android.R.id.tabs)).getChildAt(1));
        ListView rooms = driver.view(R.id.lv_roomlist);
        driver.waitUntil("the room row", () -> rooms.getChildCount() > 0, 20000);
        driver.tap(rooms.getChildAt(0).findViewById(R.id.ll_list_item));
        driver.waitFor(ChatHistoryActivity.class, 10000);
        driver.follow();
    }

    @After
    public void tearDown() {
        driver.close();
        // setSource is static for ShadowAudioRecord, so it is cleared to keep the tone out of
        // later tests.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recordedVoiceGoesOutAndAFriendsVoicePlays() throws Exception {
        // The voice panel's main button, "Hold to talk": held, it records until let go when the clock shows two seconds; a tap sends.
        driver.click(R.id.btn_changetype);
        // Item 4 of the type grid opens the voice panel.
        driver.tapItem((GridView) driver.view(R.id.gv_choosetype), 4);
        recordAndSend();
        driver.waitUntil("the voice message", () -> voiceMessages().size() == 1, 30000);
        // The panel is back on "Hold to talk": a second hold records and sends the next one.
        recordAndSend();
        driver.waitUntil("the second voice message", () -> voiceMessages().size() == 2, 30000);
        // voiceMessages keeps the room's order, so index 0 is the first recording. Its length
        // field must read 2000 and its declared size must match the stored bytes.
        JSONObject sent = new JSONObject(voiceMessages().get(0));
        assertEquals(2000, sent.getInt("length"));
        byte[] voice = driver.server.store.files.get(sent.getString("fileName"));
        assertEquals(sent.getInt("fileSize"), voice.length);

        // Bob's app sends the same recording as his own; Ann's app fetches it and plays it when tapped.
        driver.server.call(() -> {
            // The friend's message points at a copy of the first recording stored as 3000001, with
            // the same 2000 length.
            driver.server.store.files.put("3000001", voice);
            return ChatHandlers.send(driver.server, room, bob, 3,
                    "{\"dir\":" + bob.moloid + ",\"fileName\":3000001,\"fileSize\":" + voice.length + ",\"length\":2000}");
        });
        File file = new File(DataManager.userDataDir + "person/" + bob.moloid + "/3000001");
        ListView list = driver.view(R.id.lv_msg_panel);
        // The row is tapped only once the file is whole and the friend's avatar shows in the last
        // row.
        driver.waitUntil("the downloaded voice in Bob's row (with his avatar)", () -> file.length() == voice.length && AppDriver.lastRow(list) != null
                && AppDriver.lastRow(list).findViewById(R.id.img_sender).getVisibility() == View.VISIBLE, 20000);
        driver.tap(AppDriver.lastRow(list).findViewById(R.id.ll_VoiceSend));
        // Each frameSizes[8]-byte frame decodes to 160 samples. A file of 100 frames, for example,
        // must produce exactly 16000 heard samples.
        int frames = voice.length / molo.media.Speex.frameSizes[8];
        driver.waitUntil("the voice played", () -> Speaker.heard.size() == frames * 160, 10000);
        long sum = 0;
        for (short s : Speaker.heard) {
            sum += Math.abs(s);
        }
        // A pure sine of peak 8000 averages about 5090 in absolute value (8000 × 2 / π). A mean
        // over 1000 shows the tone came through rather than silence.
        assertTrue("the tone is heard", sum / Speaker.heard.size() > 1000);
    }

    /** A hold shorter than a second is too short: nothing goes out. */
    @Test
    public void tooShortARecordingIsNotSent() throws Exception {
        driver.click(R.id.btn_changetype);
        driver.tapItem((GridView) driver.view(R.id.gv_choosetype), 4);
        touch(R.id.cpb_progress, MotionEvent.ACTION_DOWN);
        // The hold lasts 300 ms, and the toast is read right after the release.
        Thread.sleep(300);
        touch(R.id.cpb_progress, MotionEvent.ACTION_UP);
        assertEquals(driver.top().getString(R.string.recording_Time_Too_Short), String.valueOf(ShadowToast.getTextOfLatestToast()));
        driver.follow();
        // The driver follows the app's pending work first, so a message that was going out would
        // have reached the server.
        assertTrue(voiceMessages().isEmpty());
    }

    /** Holds the main button until the clock shows two seconds, lets go, and taps it to send. */
    private void recordAndSend() {
        touch(R.id.cpb_progress, MotionEvent.ACTION_DOWN);
        TextView clock = driver.view(R.id.tv_voiceTime);
        // Reading 00:00 at once shows the hold began a recording.
        assertEquals("the hold records", "00:00", clock.getText().toString());
        driver.waitUntil("two seconds recorded", () -> "00:02".contentEquals(clock.getText()), 10000);
        touch(R.id.cpb_progress, MotionEvent.ACTION_UP);
        // The click after the release is the tap that sends.
        driver.click(R.id.cpb_progress);
    }

    /** A finger put on (down) or lifted from (up) the middle of a view that the user sees. */
    private void touch(int id, int action) {
        View view = driver.view(id);
        assertTrue("a user sees it", AppDriver.seen(view));
        long now = android.os.SystemClock.uptimeMillis();
        // The event is aimed at the view's centre, with down time and event time both set to now.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    private List<String> voiceMessages() {
        try {
            // Collects the contents of all type 3 events the user sent, in the room's stored
            // order. The server call's checked exception is rethrown unchecked.
            return driver.server.call(() -> {
                List<String> sent = new ArrayList<>();
                for (Store.ChatEvent e : driver.server.store.chatRooms.get(room).messages()) {
                    if (e.type == 3 && e.sender.equals(me.moloKey)) {
                        sent.add(e.content);
                    }
                }
                return sent;
            });
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
