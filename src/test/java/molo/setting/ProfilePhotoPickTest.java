/*
 * Runs the profile-photo flow end to end: a registered user with one friend opens the profile
 * settings, picks a photo from the album, crops it, and later removes it. The album screen is
 * answered by hand with a real JPEG written by the test. After the crop, the test polls until the
 * server store and the app's own model agree on the photo stamp headCT. Server state is read from
 * Store.User objects fetched once, so later checks poll their fields instead of fetching again.
 */
package molo.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TabHost;

import java.io.File;
import java.io.FileOutputStream;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.chatserver.Store;
import molo.cropimage.CropImageActivity;
import molo.molophotobrowse.photo.PhotoListActivity;
import molo.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The own profile photo from the settings screen, picked from the album: it goes up to the file host,
 * 8,5,6 stamps it and the friends' sync carries it; then it is removed. (The camera's way is in filehost/ProfilePhotoTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class ProfilePhotoPickTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(false);
    }

    @After
    public void tearDown() {
        driver.close();
    }

    /** Taps the photo on the profile screen; the options it offers. */
    private int tapPhoto() {
        driver.click(R.id.img_myHeadshot);
        // Returns the number of options so the caller can tell whether a remove option is offered.
        return ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount();
    }

    /** Taps a row of the option list shown last, as laid out on the screen. */
    private void pick(int row) {
        android.widget.ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // getChildAt takes the row's laid-out position, so the row must be on screen, which seen
        // checks before the click.
        android.view.View item = list.getChildAt(row);
        assertTrue("a user sees option " + row, AppDriver.seen(item));
        list.performItemClick(item, row, row);
        driver.follow();
    }

    @Test
    public void aPhotoFromTheAlbumIsUploadedStampedSeenByFriendsAndRemoved() throws Exception {
        TabHost tabs = driver.registerToMain(886, 912000401L, "Ann", "secret12").findViewById(android.R.id.tabhost);
        Store store = driver.server.store;
        // Both users come from one server call: index 0 is the registered user and index 1 the new
        // friend that makeFriends returns.
        Store.User[] users = driver.server.call(() -> {
            Store.User ann = store.findUser(886, 912000401L);
            return new Store.User[] {ann, store.makeFriends(ann, store.createUser(886, 912000402L, "Bob", "pw123456"))};
        });
        // Tab 3 holds the entry to the settings.
        driver.tap(tabs.getTabWidget().getChildTabViewAt(3));
        driver.click(R.id.fl_other_setting);
        driver.waitFor(SetActivity.class, 10000);
        driver.click(R.id.btn_userdataset);
        driver.waitFor(SettingsProfileActivity.class, 10000);

        assertEquals(2, tapPhoto()); // camera, album: no photo to remove yet
        // Row 1 is the album option.
        pick(1);
        // The album hands back the picture the user chose.
        Activity album = driver.waitFor(PhotoListActivity.class, 10000);
        // Writes a 64x64 green JPEG into the cache dir so the crop screen has a real image file to
        // load.
        File picked = new File(driver.app.getCacheDir(), "picked.jpg");
        Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Returns the picked file's path as a one-element list under MEDIA_SELECT_PATH_LIST with
        // result code 0, then finishes the album so the result is delivered.
        album.setResult(0, new Intent().putStringArrayListExtra("MEDIA_SELECT_PATH_LIST",
                new java.util.ArrayList<>(java.util.Collections.singletonList(picked.getPath()))));
        album.finish();
        driver.waitFor(CropImageActivity.class, 10000);
        driver.click(R.id.btn_confirm);
        driver.waitFor(SettingsProfileActivity.class, 10000);

        Store.User me = users[0];
        // The upload is checked first through the store's profilePhotos keyed by moloKey; then
        // headCT must be non-zero on the server and equal to the stamp in the app's own user info.
        driver.waitUntil("the photo on the host", () -> store.profilePhotos.containsKey(me.moloKey), 20000);
        driver.waitUntil("the app keeps the server's stamp", () -> me.headCT != 0
                && OfflineService.getModel().selfManager.getUserInfo().getHeadCT() == me.headCT, 20000);
        // The friend's relation to the user must show a changed time no earlier than the photo
        // stamp; with a stamp of 1000, a changed time of 1000 or more passes.
        long bobSees = driver.server.call(() -> users[1].relations.get(me.moloid).changed);
        assertTrue("Bob's friend sync carries Ann's new photo time", bobSees >= me.headCT);

        assertEquals(3, tapPhoto()); // now it can be removed
        // Row 2 is the remove option, offered only now that a photo exists.
        pick(2);
        driver.waitUntil("the photo removed", () -> me.headCT == 0
                && OfflineService.getModel().selfManager.getUserInfo().getHeadCT() == 0, 20000);
        // Follows once more after the wait and checks the stamp again, so a request that set a
        // photo again would fail here.
        driver.follow();
        assertEquals("the removal holds (no new photo is asked for again)", 0, me.headCT);
    }
}
