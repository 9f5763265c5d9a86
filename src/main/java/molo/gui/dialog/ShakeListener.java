/*
 * Accelerometer listener that decides when the owning ShakeDetector has been shaken by comparing
 * each reading with the previous one stored on the detector.
 */
package molo.gui.dialog;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class ShakeListener implements SensorEventListener {
	
	final ShakeDetector owner;
	final float threshold;
	
	ShakeListener(ShakeDetector owner) {
		this.owner = owner;
		this.threshold = 10.0f;
	}
	
	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public final void onSensorChanged(SensorEvent event) {
		// Because the count is incremented before the test, readings 1 to 10 only set the
		// baseline. From reading 11, a change above 10 on one axis, such as 2.0 to 13.5, fires.
		owner.shakeCount++;
		
		// After the first readings, a jump on any axis beyond the threshold counts as a shake
		if (owner.shakeCount > 10 && (
				Math.abs(event.values[0] - owner.lastX) > this.threshold ||
				Math.abs(event.values[1] - owner.lastY) > this.threshold ||
				Math.abs(event.values[2] - owner.lastZ) > this.threshold
				)) {
			owner.stop();
			owner.listener.onShake();
		} else {
			owner.lastX = event.values[0];
			owner.lastY = event.values[1];
			owner.lastZ = event.values[2];
		}
	}
}
