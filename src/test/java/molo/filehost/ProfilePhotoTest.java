package molo.filehost;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.nio.file.Files;

import gs.molo.moloapp.os.FileUtils;
import molo.chatserver.Store;
import molo.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

    @Test
    public void friendsPhotoDownloadsFromTheHost() throws Exception {
        driver.registerToMain(CC, PHONE, "Ann", "secret12");
        Store.User bob = driver.server.call(() -> {
            Store store = driver.server.store;
            Store.User b = store.createUser(CC, 912000002L, "Bob", "pw123456");
            b.headCT = 133000000000000000L; // a FILETIME: when the photo was put up
            store.profilePhotos.put(b.moloKey, PHOTO);
            return store.makeFriends(store.findUser(CC, PHONE), b);
        });
        driver.waitUntil("Bob on the Friends tab", () -> AppDriver.describe(driver.top()).contains("Bob"), 20000);
        File photo = new File(FileUtils.getImagePath(bob.moloid, bob.moloid));
        driver.waitUntil("Bob's photo", () -> photo.length() == PHOTO.length, 20000);
        assertArrayEquals(PHOTO, Files.readAllBytes(photo.toPath()));
    }
}
