/*
 * Starts the app through a fresh AppDriver per test, closed in tearDown, and checks what the
 * Application set up. It looks at the static fields on OfflineService, which services were started
 * and in what order, the connection coming online, and the answer to a root request. A second test
 * loads the class of every activity the manifest declares. The request test needs its order:
 * initServices, then waiting until online, then adding the listener, and only then sending the
 * request.
 */
package molo.appr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import gs.molo.moloapp.controller.CoreController;
import gs.molo.moloapp.controller.listener.RootController;
import gs.molo.moloapp.listener.AuthCheckListener;
import gs.molo.moloapp.services.CheckLoginService;
import gs.molo.moloapp.services.MessageCheckService;

import java.util.ArrayList;
import java.util.List;

import molo.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Application's start: databases, model, services, controllers, connection, and one request round trip. */
@RunWith(RobolectricTestRunner.class)
public class CoreStartTest {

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
    public void theApplicationStartsItsPartsAndTheLoginCheckReportsNoAccount() {
        assertSame(RuntimeEnvironment.getApplication(), OfflineService.instance);
        assertNotNull(OfflineService.database);
        assertNotNull(OfflineService.vipCardDatabase);
        assertSame(OfflineService.database, OfflineService.model.database);
        List<String> services = new ArrayList<>();
        // Drains the shadow's queue of started services, which hands them back in start order and
        // returns null once empty.
        for (Intent started; (started = shadowOf(driver.app).getNextStartedService()) != null; ) {
            services.add(started.getComponent().getClassName());
        }
        // MessageCheckService must have been started before CheckLoginService.
        assertEquals(MessageCheckService.class.getName(), services.get(0));
        assertEquals(CheckLoginService.class.getName(), services.get(1));

        // Called here by the test; the connection is only waited for afterwards.
        OfflineService.instance.initServices();
        driver.waitUntil("online", () -> OfflineService.connection.isOnline(), 15000);
        // The RootController is reached through the CoreController that the injector holds.
        RootController root = OfflineService.injector.getController(CoreController.class).getController(RootController.class);
        List<String> answers = new ArrayList<>();
        // Each callback records its own word, so the first answer can be compared; for a new
        // install the expected one is onContactsCleared.
        root.addListener(new AuthCheckListener() {
            @Override public void onContactsChanged() { answers.add("logged in"); }
            @Override public void onContactRemoved(long id) { answers.add("removed"); }
            @Override public void onContactsCleared() { answers.add("no account"); }
            @Override public void onContactsLoaded() { answers.add("loaded"); }
            @Override public void onContactsFailed() { answers.add("failed"); }
        });
        RootController.sendRootRequest();
        // The answer arrives later, so the test polls for it for up to 10 seconds.
        driver.waitUntil("the login state", () -> !answers.isEmpty(), 10000);
        assertEquals("no account", answers.get(0));
    }

    /** Every activity the manifest declares is in the build, so starting any of them finds its class. */
    @Test
    public void everyDeclaredActivityHasItsClass() throws Exception {
        ActivityInfo[] declared = driver.app.getPackageManager()
                .getPackageInfo(driver.app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo activity : declared) {
            // Class.forName throws ClassNotFoundException for a declared activity with no class,
            // which fails the test; no activity is created.
            Class.forName(activity.name);
        }
    }
}
