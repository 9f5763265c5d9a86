/*
 * Checks that a group icon held only in the server's icon store reaches the group's row on the
 * Friends tab. Ann registers through the app. Then, inside driver.server.call, Bob is created with
 * a group that invites her, and ICON is stored under the group's gid. The test first waits for the
 * row label "Team (1)". It then polls that row's face ImageView until its drawable, unwrapped from
 * Glide's wrappers, is a bitmap one pixel wide.
 */
package molo.group;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import molo.appr.R;
import molo.chatserver.GroupHandlers;
import molo.chatserver.Store;
import molo.start.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A group's icon loads from the stand-in's file host (profile.php getgroupprofile) where the Friends tab shows the group. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // room for the Friends tab's sections
public class GroupIconTest {

    /** A 1x1 PNG. */
    private static final byte[] ICON = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    private AppDriver driver;

    /**
     * Depth-first search from root for the first TextView whose text equals the argument, or null.
     * Unlike GroupTest.find it does not check isShown, so a hidden view with that text can match.
     */
    private static View text(View root, String text) {
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) {
            return root;
        }
        // The instanceof check sits in the loop condition, so a leaf view simply runs zero
        // iterations.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = text(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @After
    public void tearDown() {
        // driver is assigned inside the test itself; closing it here still releases the app and
        // server when an assertion fails.
        driver.close();
    }

    @Test
    public void anInvitedGroupsIconDownloadsFromTheHost() throws Exception {
        driver = new AppDriver(false);
        driver.registerToMain(886, 912345678L, "Ann", "abc123");
        // Ann's record is read on the server's side so the group below can name her moloKey as its
        // invitee.
        Store.User ann = driver.server.call(() -> driver.server.store.findUser(886, 912345678L));
        // Bob makes the group with its icon, as his app would: the icon up on the host, its stamp on the group.
        driver.server.call(() -> {
            Store.User bob = driver.server.store.createUser(886, 911111111L, "Bob", "pw1234");
            Store.Group group = GroupHandlers.createGroup(driver.server, bob, "Team", ann.moloKey);
            // The stamp and the bytes in groupIcons are set in the same call that creates the
            // group, so the app never sees the group without them.
            group.icon = 133000000000000000L;
            driver.server.store.groupIcons.put(group.gid, ICON);
            return null;
        });
        driver.waitUntil("the group on the Friends tab", () -> AppDriver.describe(driver.top()).contains("Team (1)"), 20000);
        // The row's face shows the host's 1x1 picture, not the default group icon: only the host holds it.
        driver.waitUntil("the group's icon", () -> {
            // AppDriver.enclosing goes from the label's view to the row's img_list_face view,
            // which holds the icon.
            View face = AppDriver.enclosing(text(driver.top().getWindow().getDecorView(), "Team (1)"), R.id.img_list_face);
            Drawable d = ((ImageView) face).getDrawable();
            if (d instanceof TransitionDrawable) { // Glide's fade-in, the loaded picture on top
                d = ((TransitionDrawable) d).getDrawable(1);
            }
            if (d != null) {
                d = d.getCurrent(); // inside Glide's squaring
            }
            // Returning false rather than failing keeps waitUntil polling while a placeholder is
            // shown; a width of 1 matches ICON's single pixel.
            return d instanceof GlideBitmapDrawable && ((GlideBitmapDrawable) d).getBitmap().getWidth() == 1;
        }, 20000);
    }
}
