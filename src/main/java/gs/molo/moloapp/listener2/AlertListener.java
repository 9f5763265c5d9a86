/*
 * Adds label and save-finished callbacks to the shared list callbacks.
 */
package gs.molo.moloapp.listener2;

public interface AlertListener extends BaseListener {
	void onLabel(String label);
	void onSaveFinished();
}
