package molo.proximity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Turns raw proximity readings into calls on the controller's callback. Registration is handled by
 * ProximityController, not here.
 */
public final class ProximitySensorListener implements SensorEventListener {
	final ProximityController controller;
	Sensor proximitySensor;
	SensorManager sensorManager;
	Context context;

	public ProximitySensorListener(ProximityController controller, Context context) {
		this.controller = controller;
		this.context = context;
		// The sensor is looked up once. getDefaultSensor returns null on devices without a
		// proximity sensor.
		sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
		proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
	}
	
	@Override
	public final void onSensorChanged(SensorEvent event) {
		float distance = event.values[0];
		// A reading at or beyond the sensor's maximum range counts as far; anything below it counts
		// as near. Every event fires a callback, even if the state did not change.
		if (distance >= event.sensor.getMaximumRange()) {
			this.controller.listener.onFar();
		} else {
			this.controller.listener.onNear();
		}
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	
	}
}
