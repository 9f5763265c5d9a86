/*
 * Watches the default accelerometer and reports a shake to a ShakeCallback. start registers
 * ShakeListener at game rate. The listener updates the reading count and last axis values kept
 * here. On a shake it calls stop and then the callback, so detection must be restarted with start.
 * A callback must be set before a shake arrives, since it is called without a null check.
 */
package molo.gui.dialog;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public final class ShakeDetector {
	ShakeCallback listener;
	Sensor accelerometer;
	SensorManager sensorManager;
	SensorEventListener sensorListener;
	boolean running;
	float lastX;
	float lastY;
	float lastZ;
	int shakeCount;
	
	public ShakeDetector(Activity activity) {
		this.sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		this.accelerometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		this.sensorListener = new ShakeListener(this);
	}
	
	/**
	 * Resetting the count and the last readings makes the next start treat its first ten readings
	 * as baseline again.
	 */
	public final void stop() {
		this.running = false;
		this.sensorManager.unregisterListener(this.sensorListener);
		this.lastX = 0.0f;
		this.lastY = 0.0f;
		this.lastZ = 0.0f;
		this.shakeCount = 0;
	}
	
	public final void setListener(ShakeCallback callback) {
		this.listener = callback;
	}
	
	public final void start() {
		this.running = true;
		this.sensorManager.registerListener(this.sensorListener, this.accelerometer, SensorManager.SENSOR_DELAY_GAME);
	}
	
	public final boolean isRunning() {
		return this.running;
	}
	
}
