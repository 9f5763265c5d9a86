/*
 * Callback contract extending ControllerListener for sync progress, a result with duration, and a
 * detail call that also flags full sync.
 */
package gs.molo.moloapp.listener;

import gs.molo.moloapp.controller.ControllerListener;

public interface SyncView extends ControllerListener {

	void onSyncDetail(boolean success, boolean isFullSync, long duration);

	void onSyncResult(boolean success, long duration);

	void onSyncProgress(int progress);

}
