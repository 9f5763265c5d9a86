package molo.friends;

import static org.junit.Assert.assertTrue;

import molo.chatserver.Store;
import molo.main.MainActivity;
import molo.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The friends jobs (issue 9), each from the app's start with a registered account and a second account of the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    static final int CC = 886;
    static final long PHONE = 912000001L;

    private AppDriver driver;
    private MainActivity main;

    @Before
    public void setUp() {
        driver = new AppDriver(false);
        main = driver.registerToMain(CC, PHONE, "Ann", "secret12");
    }

    @After
    public void tearDown() {
        driver.close();
    }

    /** The registered account on the stand-in. */
    private Store.User me() throws Exception {
        return driver.server.call(() -> driver.server.store.findUser(CC, PHONE));
    }

    /** A second account of the stand-in, made a friend of the registered one. */
    private Store.User friend(long phone, String name) throws Exception {
        Store.User me = me();
        return driver.server.call(() -> {
            Store store = driver.server.store;
            return store.makeFriends(me, store.createUser(CC, phone, name, "pw123456"));
        });
    }

    /** Waits until the top screen shows the text. */
    private void waitForText(String text) {
        driver.waitUntil("'" + text + "' on the screen", () -> AppDriver.describe(driver.top()).contains(text), 20000);
    }

    /** Job 12: a friend that the stand-in makes shows up on the Friends tab after the push and the sync. */
    @Test
    public void friendShowsOnFriendsTab() throws Exception {
        friend(912000002L, "Bob");
        waitForText("Bob");
        assertTrue(AppDriver.describe(main).contains("Friends (1)"));
    }
}
