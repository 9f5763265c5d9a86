/*
 * Turns each proximity reading into a call-screen visibility change by comparing it with the
 * reporting sensor's maximum range and calling VoipActivity.showUi or hideUi, so the activity
 * keeps the UI state. The sensor manager and sensor are looked up once, at construction.
 */
package molo.appr;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Proximity sensor listener of the call screen. VoipActivity registers it in onResume and removes
 * it in onPause. Near (a distance below the sensor's maximum range) hides the call UI in
 * fullscreen, a distance at or beyond it shows it again.
 */
final class OrientationListener implements SensorEventListener {
	final VoipActivity activity;
	SensorManager sensorManager;
	Sensor sensor;

	OrientationListener(VoipActivity activity, Context context) {
		this.activity = activity;
		// getDefaultSensor returns null on devices without a proximity sensor.
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
	}

	@Override
	public final void onSensorChanged(SensorEvent event) {
		// A reading equal to the maximum range counts as far: with a range of 5.0, a value of 5.0
		// shows the UI and 0.0 hides it.
		if (event.values[0] >= event.sensor.getMaximumRange()) {
			activity.showUi();
		} else {
			activity.hideUi();
		}
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
