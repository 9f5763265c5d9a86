/*
 * Takes a newly registered account to the shake screen and feeds it made-up accelerometer
 * readings. A run of still readings leaves the screen's state at 0. One large reading moves it to
 * 1 and shows the searching spinner. When no one answers, the notice dialog appears, and its OK
 * button returns the state to 0 with the shake panel shown. Each test gets a fresh AppDriver from
 * setUp, and tearDown closes it so the next test starts clean.
 */
package molo.shake;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.TextView;

import molo.addfriend.AddFriendActivity;
import molo.appr.R;
import molo.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

/** Shake the phone to find people nearby. */
@RunWith(RobolectricTestRunner.class)
public class ShakeTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        // false turns off the printing of each screen reached.
        driver = new AppDriver(false);
    }

    @After
    public void tearDown() {
        driver.close();
    }

    /** The accelerometer reports one reading (m/s²). */
    private void accelerometer(SensorManager sensors, Sensor sensor, float x, float y, float z) {
        // Each reading is stamped with System.nanoTime, so every reading is later than the one
        // before it.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                .setValues(new float[] {x, y, z}).setTimestamp(System.nanoTime()).build());
    }

    @Test
    public void aShakeSearchesAndEndsWithNoOneFound() {
        SensorManager sensors = (SensorManager) driver.app.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(sensor);
        // 886 goes in as the country code and 912345678 as the number, which registerToMain
        // submits as "0912345678".
        driver.registerToMain(886, 912345678L, "Ann", "secret12");
        driver.click(R.id.fl_ToAddFriend);
        driver.waitFor(AddFriendActivity.class, 5000);
        // The phone animation repeats while the screen waits for a shake: frames come with the clock.
        ShadowChoreographer.setPaused(true);
        driver.click(R.id.btn_Shake);
        ShakeActivity shake = driver.waitFor(ShakeActivity.class, 5000);

        for (int i = 0; i < 11; i++) {
            accelerometer(sensors, sensor, 0f, 0f, 9.8f); // held still: the baseline
        }
        assertEquals(0, shake.state);
        // Only x and y differ from the still reading: 22 and 3 on top of gravity, a total of about
        // 24.3 m/s² against 9.8.
        accelerometer(sensors, sensor, 22f, 3f, 9.8f);
        driver.follow();
        assertEquals(1, shake.state);
        assertEquals(View.VISIBLE, driver.view(R.id.pb_Searching).getVisibility());

        // No one answers this version's shake: after 15 s it says so, and OK starts over.
        driver.waitUntil("the no-one-found notice", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing(), 20000);
        // The 20 s wait above leaves 5 s to spare over the 15 s the screen waits.
        assertEquals("No one was found nearby",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg)).getText().toString());
        driver.follow(); // the notice is drawn with the next frames
        // tap fails unless the button has a size and lies inside its window, which is why the
        // frames above had to run first.
        driver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        assertEquals(0, shake.state);
        assertEquals(View.VISIBLE, driver.view(R.id.fl_ShakePanel).getVisibility());
    }
}
