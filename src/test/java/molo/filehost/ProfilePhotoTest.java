/*
 * Checks profile photos against the chat server that AppDriver runs in the same JVM, in both
 * directions. In the first test, a friend's photo placed in the server's store must be downloaded
 * to the device. In the second, the user's own photo, taken through a camera result the test
 * supplies and then cropped, must end up in the store. Each test gets a new AppDriver in setUp and
 * closes it in tearDown. Server state is read or changed only inside driver.server.call.
 */
package molo.filehost;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.widget.TabHost;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import gs.molo.moloapp.os.FileUtils;
import molo.app.util.AppConfig;
import molo.appr.R;
import molo.cropimage.CropImageActivity;
import molo.setting.SetActivity;
import molo.setting.SettingsProfileActivity;
import molo.chatserver.Store;
import molo.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Profile photos load from the stand-in's file host (profile.php) where the app shows a friend. */
@RunWith(RobolectricTestRunner.class)
public class ProfilePhotoTest {

    static final int CC = 886;
    static final long PHONE = 912000001L;
    /** A 1x1 PNG. */
    static final byte[] PHOTO = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(false);
    }

    @After
    public void tearDown() {
        driver.close();
    }

    /** Bob's photo comes from the host; with the avatars drawn, his and Carol's rows show on the Friends tab below Ann's own. */
    @Test
    public void friendsPhotoDownloadsFromTheHost() throws Exception {
        driver.registerToMain(CC, PHONE, "Ann", "secret12");
        // All store changes happen in one server call. The result of the last makeFriends call
        // becomes bob, and bob's moloid names the file the photo is downloaded to.
        Store.User bob = driver.server.call(() -> {
            Store store = driver.server.store;
            Store.User b = store.createUser(CC, 912000002L, "Bob", "pw123456");
            b.headCT = 133000000000000000L; // a FILETIME: when the photo was put up
            // The photo is keyed by the friend's moloKey, the same key the second test polls for
            // after the user's own upload.
            store.profilePhotos.put(b.moloKey, PHOTO);
            // Carol is made a friend before Bob, so the returned value is the friend whose photo
            // was stored.
            store.makeFriends(store.findUser(CC, PHONE), store.createUser(CC, 912000003L, "Carol", "pw123456"));
            return store.makeFriends(store.findUser(CC, PHONE), b);
        });
        driver.waitUntil("Bob on the Friends tab", () -> AppDriver.describe(driver.top()).contains("Bob"), 20000);
        File photo = new File(FileUtils.getImagePath(bob.moloid, bob.moloid));
        // The wait is on the file's length reaching the photo's size, not on the file existing, so
        // the byte comparison below does not read a partly written file.
        driver.waitUntil("Bob's photo", () -> photo.length() == PHOTO.length, 20000);
        assertArrayEquals(PHOTO, Files.readAllBytes(photo.toPath()));
        driver.follow();
        android.widget.ListView friends = driver.view(R.id.elv_ContactList);
        assertNotNull("Bob's row", AppDriver.rowWith(friends, "Bob"));
        assertNotNull("Carol's row", AppDriver.rowWith(friends, "Carol"));
    }

    /** The own photo, taken with the host's camera and cropped, goes up to the host (Profile.php) and the server stamps it. */
    @Test
    public void ownPhotoFromTheCameraUploadsToTheHost() throws Exception {
        TabHost tabs = driver.registerToMain(CC, PHONE, "Ann", "secret12").findViewById(android.R.id.tabhost);
        driver.tap(tabs.getTabWidget().getChildTabViewAt(3));
        driver.click(R.id.fl_other_setting);
        driver.waitFor(SetActivity.class, 10000);
        driver.click(R.id.btn_userdataset);
        Activity profile = driver.waitFor(SettingsProfileActivity.class, 10000);
        driver.click(R.id.img_myHeadshot);
        // The photo-source dialog must list "Take a photo" first, because item 0 is the one tapped
        // next.
        assertEquals("Take a photo", AppDriver.textsOf(ShadowAlertDialog.getLatestAlertDialog().getListView().getChildAt(0)).trim());
        driver.tapItem(ShadowAlertDialog.getLatestAlertDialog().getListView(), 0);
        // The camera app writes its picture where the app asked and answers OK.
        Intent capture = driver.outside.get(driver.outside.size() - 1);
        // The capture request is the last Intent the app sent outside itself, and it must be
        // ACTION_IMAGE_CAPTURE.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        // The JPEG goes to the file named by AppConfig.refreshToken. The result below carries no
        // data Intent, so the app can only find the picture through that file.
        try (FileOutputStream out = new FileOutputStream(AppConfig.refreshToken)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(profile).receiveResult(capture, Activity.RESULT_OK, null);
        driver.waitFor(CropImageActivity.class, 10000);
        driver.click(R.id.btn_confirm);
        driver.waitFor(SettingsProfileActivity.class, 10000);
        Store.User me = driver.server.call(() -> driver.server.store.findUser(CC, PHONE));
        // Both waits read the object findUser returned. The headCT check passes only when the
        // server changes that same object after the upload.
        driver.waitUntil("the photo on the host", () -> driver.server.store.profilePhotos.containsKey(me.moloKey), 20000);
        driver.waitUntil("the server's stamp", () -> me.headCT != 0, 20000);
    }
}
