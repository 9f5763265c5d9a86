/*
 * Forwards proximity sensor changes to one ProximityCallback; start registers the listener at
 * normal rate, and stop unregisters it, so each start should be paired with a stop.
 */
package molo.proximity;

import android.content.Context;
import android.hardware.SensorManager;

public final class ProximityController {
	
	ProximitySensorListener sensorListener;
	ProximityCallback listener;
	
	public ProximityController(Context context, ProximityCallback listener) {
		this.listener = listener;
		this.sensorListener = new ProximitySensorListener(this, context);
	}

	public final void start() {
		this.sensorListener.sensorManager.registerListener(this.sensorListener, this.sensorListener.proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
	}

	public final void stop() {
		this.sensorListener.sensorManager.unregisterListener(this.sensorListener, this.sensorListener.proximitySensor);
	}
}
