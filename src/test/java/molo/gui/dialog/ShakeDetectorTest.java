/*
 * Feeds simulated accelerometer readings to ShakeDetector through Robolectric's sensor shadow and
 * counts calls of its listener. setUp registers an accelerometer before building the detector.
 * Each test must call start so that sensorListener is registered and receives the events. One test
 * checks that a reading far from the warmed-up baseline fires once and unregisters; the other that
 * gradual drift fires nothing.
 */
package molo.gui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

/** The shake screen's detector: ten readings of baseline, then one jump over 10 m/s² is one shake. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShakeDetectorTest {

    private SensorManager sensors;
    private ShakeDetector detector;
    private int shakes;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // Without this sensor, getDefaultSensor in send would find no accelerometer to attach to
        // the events.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        detector = new ShakeDetector(activity);
        // shakes counts listener calls for the whole test.
        detector.setListener(() -> shakes++);
    }

    private void send(float x, float y, float z) {
        SensorEvent event = SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] { x, y, z }).build();
        // Delivers to every listener registered on the manager, so the detector sees the event
        // only while started.
        shadowOf(sensors).sendSensorEventToListeners(event);
    }

    @Test
    public void aJumpAfterTheBaselineIsOneShakeAndStopsTheDetector() {
        detector.start();
        assertTrue(shadowOf(sensors).hasListener(detector.sensorListener));
        for (int i = 0; i < 10; i++) {
            send(0f, 0f, 30f);   // warm-up readings never count, however far they jump
        }
        assertEquals(0, shakes);
        // 9.8 is 20.2 away from the warm-up's 30, over the 10 threshold, so this first counted
        // reading is a shake.
        send(0f, 0f, 9.8f);
        assertEquals(1, shakes);
        assertFalse(detector.isRunning());
        assertFalse(shadowOf(sensors).hasListener(detector.sensorListener));
    }

    @Test
    public void smallChangesMoveTheBaselineWithoutAShake() {
        detector.start();
        for (int i = 0; i < 30; i++) {
            // x climbs from 0 to 145: the total drift is far over 10, but no single step is, so
            // the baseline keeps up and nothing fires.
            send(i * 5f, 0f, 9.8f);   // each step is 5 from the one before
        }
        assertEquals(0, shakes);
        assertTrue(detector.isRunning());
    }
}
