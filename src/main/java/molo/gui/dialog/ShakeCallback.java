/*
 * Called once per detected shake, after the detector has already stopped.
 */
package molo.gui.dialog;

public interface ShakeCallback {
	void onShake();
}
