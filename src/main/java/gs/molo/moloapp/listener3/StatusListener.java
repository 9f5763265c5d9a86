/*
 * Listener callbacks for operation errors, setting toggles, import time, sync state and progress,
 * and a full settings snapshot on load.
 */
package gs.molo.moloapp.listener3;

import gs.molo.moloapp.controller.ControllerListener;

public interface StatusListener extends ControllerListener {
	public void onOperationError(int statusCode);

	public void onSettingChanged(int code, boolean checked);
	public void onImportTimeUpdated(long updatetime, boolean isover);
	public void onSyncStateChanged(boolean syncing);
	public void onSettingsLoaded(boolean autoAddSetting, boolean searchSetting, String blackNum, String lockNum, long sysContactTime);
	public void onSyncProgress(int progress);

}
