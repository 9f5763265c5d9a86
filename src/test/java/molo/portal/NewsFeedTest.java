/*
 * Checks the news entry on tab index 3 against the news items held in the server store. openNews
 * registers, waits for the expected unread badge, and opens the tab. It then checks the news row
 * is tall enough to tap and waits for NewInformationActivity. othersBadge forces a refetch of the
 * count with a pause and resume, then polls until the visible text matches, with "" meaning
 * hidden. pullDown sends a drag gesture by hand to trigger the list's refresh.
 */
package molo.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import molo.appr.R;
import molo.gui.other.newsInformation.NewInformationActivity;
import molo.main.MainActivity;
import molo.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The news feed of the Others tab, from the stand-in's appNews service. */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(false);
    }

    @After
    public void tearDown() {
        driver.close();
    }

    /** Registers, sees the Others tab's unread badge, opens the tab and its news entry. */
    private NewInformationActivity openNews(String unread) {
        MainActivity main = driver.registerToMain(886, 912345678L, "Ann", "abc123");
        othersBadge(unread);
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        driver.tap(tabs.getTabWidget().getChildTabViewAt(3));
        assertTrue("a row a finger taps", driver.view(R.id.fl_other_news).getHeight() >= 48);
        driver.click(R.id.fl_other_news);
        return driver.waitFor(NewInformationActivity.class, 5000);
    }

    /**
     * position is a child index of the list view, so it counts only the rows laid out on screen.
     */
    private static String rowTitle(ListView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.tv_NewsTitle)).getText().toString();
    }

    /** A finger pulls the list down past the header and lets go. */
    private void pullDown(android.view.View layout) {
        // Every event reuses one timestamp; the finger goes down at y 10, moves through y 60, 110
        // … 610 (12 moves of 50), and lifts at 610.
        long now = android.os.SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int y = 60; y <= 610; y += 50) {
            layout.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 10, 610, 0));
        // follow() lets the refresh request that the release started run.
        driver.follow();
    }

    /** The Others tab's unread badge once the main screen has fetched the count again ("" when hidden). */
    private void othersBadge(String expected) {
        // Pausing and resuming the top activity makes the main screen fetch the count again.
        driver.stack.get(driver.stack.size() - 1).controller.pause().resume();
        TabHost tabs = driver.top().findViewById(android.R.id.tabhost);
        // The badge is looked up inside tab index 3's own view, not across the whole screen.
        TextView badge = tabs.getTabWidget().getChildAt(3).findViewById(R.id.tv_NoRead);
        driver.waitUntil("the badge " + expected, () -> expected.equals(
                badge.getVisibility() == android.view.View.VISIBLE ? badge.getText().toString() : ""), 10000);
    }

    @Test
    public void theNewsListLoadsAndPullToRefreshAddsNewerItems() throws Exception {
        // Both items are added in one call, with "Welcome" added last, so the list's first row
        // being "Welcome" shows that the newest comes first.
        driver.server.call(() -> {
            driver.server.store.addNews("Old", "first");
            return driver.server.store.addNews("Welcome", "second");
        });
        // Two items not yet seen give a badge of "2".
        openNews("2");
        ListView list = driver.view(R.id.lv_NewsList);
        driver.waitUntil("the news list", () -> list.getChildCount() == 2, 10000);
        assertEquals("Welcome", rowTitle(list, 0));
        driver.server.call(() -> driver.server.store.addNews("Fresh", "third"));
        pullDown(driver.view(R.id.refreshable_view));
        driver.waitUntil("the newer item", () -> list.getChildCount() == 3, 10000);
        assertEquals("Fresh", rowTitle(list, 0));
        // back on the main screen the news shown are read; a newer one is unread
        driver.top().finish();
        driver.follow();
        othersBadge("");
        // A single item added afterwards brings the badge back with "1".
        driver.server.call(() -> driver.server.store.addNews("Later", "fourth"));
        othersBadge("1");
    }

    @Test
    public void anEmptyNewsPageSaysSoAndLeaves() {
        // No news was added, so the badge is hidden and the empty-news dialog follows.
        openNews("");
        driver.waitUntil("the empty-news dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing(), 10000);
        assertEquals(driver.app.getString(R.string.string_noNews),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg)).getText().toString());
        driver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        // After the confirm button the news screen is gone and the main screen is on top.
        assertTrue(driver.top() instanceof MainActivity);
    }
}
