/*
 * Runs the app's launch as one Robolectric test: an AppDriver built with true launches it, the
 * screen it stops on is printed, and the driver is closed in finally even when launch throws.
 */
package molo.start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (not a test of its own; surefire's default pattern leaves it out): `mvn -B test -Dtest=StartApp`
 * starts the chat server stand-in, runs the app from its launcher under Robolectric and prints each screen
 * it reaches until the app waits for the user.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        AppDriver driver = new AppDriver(true);
        try {
            driver.launch();
            System.out.println("[start] waiting for the user at " + AppDriver.describe(driver.top()));
        } finally {
            driver.close();
        }
    }
}
