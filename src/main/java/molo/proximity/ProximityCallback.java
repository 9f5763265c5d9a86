/*
 * Receives near and far readings from the proximity sensor listener.
 */
package molo.proximity;

public interface ProximityCallback {
	public void onNear();
	public void onFar();
}
