/*
 * Adds reset and group-name callbacks to the shared list callbacks.
 */
package gs.molo.moloapp.listener2;

public interface GroupListener extends BaseListener {
	void onReset();

	void onName(String groupName);
}
