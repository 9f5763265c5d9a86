/*
 * Checks the forced-update prompt against the in-process server. setUp registers an account to the
 * main screen and stores a download under "app". It gives the emulated external storage free
 * space, then pushes an 8,12,1 packet to the newest server session. prompt() waits for the dialog
 * that carries the update hint, and each test taps one of its buttons. The open button must end in
 * a failed download, and the prompt must come back after a pause and resume. The close button must
 * finish the main activity and empty the activity stack.
 */
package molo.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import gs.molo.moloapp.communication.PacketBuffer;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.chatserver.Session;
import molo.main.MainActivity;
import molo.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The server asks for a newer version (8,12 reason 1): the update prompt stays in force. */
@RunWith(RobolectricTestRunner.class)
public class ForcedUpdateTest {

    private AppDriver driver;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver(false);
        main = driver.registerToMain(886, 912345678L, "Ann", "abc123");
        // the app's own update on the download service; it is no APK signed like the installed app
        driver.server.store.apks.put("app", "PK not signed".getBytes());
        // Robolectric's StatFs reports no space at this path until stats are registered, so the
        // download would stop before it starts without this line.
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        // The loop keeps the last session the server lists, taken as the one the just-registered
        // app holds; if there is none, session stays null.
        Session session = null;
        for (Session s : driver.server.sessions()) {
            session = s;
        }
        // The bytes go out in write order: 8, 12, the reason byte, then a four-byte int.
        PacketBuffer push = new PacketBuffer();
        push.writeByte((byte) 8);
        push.writeByte((byte) 12);
        push.writeByte((byte) 1);
        push.writeInt(65585);
        driver.server.push(session, push.toByteArray());
    }

    @After
    public void tearDown() {
        driver.close();
    }

    /** The update prompt, once it shows. */
    private Dialog prompt() {
        String message = driver.app.getString(R.string.hint_update_for_official);
        // Each poll reads the latest dialog afresh and matches on lbl_msg's text, because another
        // dialog may be showing first; the wait gives up after 10000 ms.
        driver.waitUntil("the update prompt", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView text = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.lbl_msg);
            return text != null && message.equals(text.getText().toString());
        }, 10000);
        // Once the wait succeeds, the latest dialog is the one the check matched, so its buttons
        // can be looked up.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theUpdateDownloadsAndAFailedOneLeavesThePromptInForce() {
        driver.tap(prompt().findViewById(R.id.btn_open));
        String failed = driver.app.getString(R.string.download_Fail);
        driver.waitUntil("the failed update", () -> failed.equals(ShadowToast.getTextOfLatestToast()), 10000);
        // Besides the toast, the failed update leaves the connection offline.
        assertFalse(OfflineService.connection.isOnline());
        // back on the screen, the prompt is there again and its update is tried anew
        driver.stack.get(driver.stack.size() - 1).controller.pause().resume();
        driver.tap(prompt().findViewById(R.id.btn_open));
        // follow() lets pending work run, so an installer start would already be recorded in
        // driver.outside before the check.
        driver.follow();
        assertTrue(driver.outside.stream().noneMatch(i -> android.content.Intent.ACTION_VIEW.equals(i.getAction())));
    }

    @Test
    public void closingThePromptClosesTheApp() {
        driver.tap(prompt().findViewById(R.id.btn_close));
        driver.follow();
        // Either state counts, since finishing may or may not have reached destruction when
        // follow() returns.
        assertTrue(main.isFinishing() || main.isDestroyed());
        assertTrue(driver.stack.isEmpty());
    }
}
