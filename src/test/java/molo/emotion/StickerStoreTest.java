/*
 * Drives the sticker store, starting from the settings screen, against driver.server's HTTP side.
 * The app's HTTP host preference is switched between the server's port and a port where nothing
 * listens. One test downloads a set, checks its files on disk and that it leaves the store list,
 * then reorders the owned sets by dragging and removes the built-in set. The other opens the store
 * and starts a download while the host is unreachable, and checks that both recover once the host
 * is back. The navigation helpers must run in order: registration, the host setting, the Others
 * tab, settings, my stickers, then the store.
 */
package molo.emotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import java.io.File;
import java.util.Arrays;

import molo.app.util.AppConfig;
import molo.app.util.AppUtils;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.setting.SetActivity;
import molo.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The sticker store lists the host's sets (sticker_tw.txt), downloads one, and the owned sets are reordered and removed. */
@RunWith(RobolectricTestRunner.class)
public class StickerStoreTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(false);
    }

    @After
    public void tearDown() {
        driver.close();
    }

    /** From the main screen's Others tab through the settings to my stickers, then the store. */
    private ListView toStore() throws Exception {
        toStoreScreen(false);
        ListView list = driver.view(R.id.lv_EmotionGroup);
        driver.waitUntil("the store's list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 15000);
        driver.follow();
        return list;
    }

    /**
     * The host preference is set only after registerToMain returns, so only the steps that follow
     * see the chosen host. Tab 3 is the Others tab. The "moLo stars" row shows that the built-in
     * set is owned before the store opens.
     */
    private void toStoreScreen(boolean hostDown) throws Exception {
        TabHost tabs = driver.registerToMain(886, 922000111L, "Ann", "secret12").findViewById(android.R.id.tabhost);
        hostDown(hostDown);
        driver.tap(tabs.getTabWidget().getChildTabViewAt(3));
        driver.click(R.id.fl_other_setting);
        driver.waitFor(SetActivity.class, 10000);
        driver.click(R.id.btn_myemotion);
        driver.waitFor(MyEmotionActivity.class, 10000);
        driver.follow();
        assertTrue("the built-in set is in use", AppDriver.rowWith(driver.view(R.id.lv_EmotionGroup), "moLo stars") != null);
        driver.click(R.id.btn_EmotionStore);
        driver.waitFor(EmotionStoreActivity.class, 10000);
    }

    /** Points the app's HTTP hosts at a port where nothing listens (the host is down), or back at the stand-in. */
    private void hostDown(boolean down) throws Exception {
        int port = driver.server.httpPort();
        if (down) {
            try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
                port = closed.getLocalPort();
            }
        }
        AppUtils.savePreference("SETTING_HTTP_HOST_URL", "http://127.0.0.1:" + port, String.class);
    }

    /**
     * Down time and event time are the same and meta state is 0. The event is recycled after
     * dispatch because MotionEvent.obtain draws from a shared pool.
     */
    private void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the title's width measured as drawn
    public void downloadsASetFromTheStoreThenReordersAndRemovesOwnedSets() throws Exception {
        ListView list = toStore();
        // The text inside the parent of iv_myEmotion must be exactly the title_MyEmotion string.
        assertEquals("the way to my stickers says so", driver.app.getString(R.string.title_MyEmotion), AppDriver.textsOf((View) driver.view(R.id.iv_myEmotion).getParent()).trim());
        driver.tap(list.getChildAt(0));
        driver.waitFor(EmotionPreDownloadActivity.class, 10000);
        // The set's page shows the host's picture of the set (a red square) in place of the loading ring.
        ImageView preview = driver.view(R.id.img_EmotionPreview);
        driver.waitUntil("the set's picture", () -> AppDriver.seen(preview) && preview.getDrawable().getCurrent() instanceof GlideBitmapDrawable, 15000);
        Bitmap icon = ((GlideBitmapDrawable) preview.getDrawable().getCurrent()).getBitmap();
        // The center pixel must be exactly the color the host's picture has. The spinner must also
        // be gone.
        assertEquals(0xFFD03030, icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
        assertEquals(View.GONE, driver.view(R.id.pb_img_EmotionPreview).getVisibility());
        driver.click(R.id.btn_StartDownload);
        driver.waitUntil("the set's download", () -> OfflineService.model.stickerModel.getOwnedEmotions().contains(130), 15000);
        // Each of these four pictures of set 130 must exist as a non-empty file under the
        // AppConfig.otpCode path prefix.
        for (String picture : new String[] { "btn_normal", "btn_down", "01", "08" }) {
            assertTrue(picture, new File(AppConfig.otpCode + "130/" + picture).length() > 0);
        }
        // Closing the download page returns to the store, whose list now holds only the other set.
        driver.top().finish();
        driver.follow();
        assertEquals("the downloaded set left the store", 1, list.getAdapter().getCount());

        driver.click(R.id.iv_myEmotion);
        driver.waitFor(MyEmotionActivity.class, 10000);
        // Native graphics give the title a real drawn width, so this checks that the title ends
        // before the Edit button starts.
        assertTrue("the title ends before Edit", driver.view(R.id.tv_title).getRight() <= driver.view(R.id.btn_MyEmotionEdit).getLeft());
        driver.click(R.id.btn_MyEmotionEdit);
        MyEmotionEditActivity edit = driver.waitFor(MyEmotionEditActivity.class, 10000);
        driver.follow();
        assertEquals(Arrays.asList(128, 130), edit.emotionList);
        // The second set is dragged by its row's left end above the first.
        DragListView rows = driver.view(R.id.lv_EditEmotionGroup);
        // The drag begins 2 px from the left edge at the middle of row 1 and ends 2 px below row
        // 0's top. Idling the main looper runs the posted work before the order is checked.
        float y1 = rows.getChildAt(1).getTop() + rows.getChildAt(1).getHeight() / 2f;
        touch(rows, MotionEvent.ACTION_DOWN, 2, y1);
        touch(rows, MotionEvent.ACTION_MOVE, 2, rows.getChildAt(0).getTop() + 2);
        touch(rows, MotionEvent.ACTION_UP, 2, rows.getChildAt(0).getTop() + 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(130, 128), edit.emotionList);
        // The built-in set, now second, is removed after the confirmation.
        driver.tap(rows.getChildAt(1).findViewById(R.id.btn_MyEmotionTitle));
        driver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_open));
        driver.click(R.id.btn_EditEmotionComplete);
        assertEquals(Arrays.asList(130), OfflineService.model.stickerModel.getOwnedEmotions());
    }

    /**
     * With the host down the store keeps loading and asks again each second until the list comes; a set's download
     * that fails leaves no pictures behind and can be started again.
     */
    @Test
    public void listAndDownloadFailWhileTheHostIsDownAndRetry() throws Exception {
        toStoreScreen(true);
        driver.follow();
        driver.follow();
        // The loading frame stays visible while every request fails.
        assertEquals(View.VISIBLE, driver.view(R.id.fl_EmotionLoading).getVisibility());
        // Once the host is back, the list arrives from the store's own retries without any further
        // taps.
        hostDown(false);
        ListView list = driver.view(R.id.lv_EmotionGroup);
        driver.waitUntil("the store's list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 15000);
        driver.follow();

        // Row 1 is set 131, the set whose files are checked after the failure.
        driver.tap(list.getChildAt(1));
        driver.waitFor(EmotionPreDownloadActivity.class, 10000);
        hostDown(true);
        driver.click(R.id.btn_StartDownload);
        // String.valueOf turns a missing toast into "null", so the wait keeps polling instead of
        // throwing. endsWith allows for text placed before the failure string.
        driver.waitUntil("the failure", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith(
                driver.top().getString(R.string.download_Fail)), 15000);
        // The start frame is visible again, so the same button can restart the download. No
        // picture of set 131 is left on disk.
        assertEquals(View.VISIBLE, driver.view(R.id.fl_StartDownload).getVisibility());
        assertTrue(!new File(AppConfig.otpCode + "131/btn_normal").exists());
        hostDown(false);
        driver.click(R.id.btn_StartDownload);
        driver.waitUntil("the set's download", () -> OfflineService.model.stickerModel.getOwnedEmotions().contains(131), 15000);
    }
}
