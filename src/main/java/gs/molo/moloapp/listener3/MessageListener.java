/*
 * Listener callbacks for disconnection, a single setting value given by code and name, and a
 * refreshed SettingConfig.
 */
package gs.molo.moloapp.listener3;

import gs.molo.moloapp.controller.ControllerListener;
import gs.molo.moloapp.data.SettingConfig;

public interface MessageListener extends ControllerListener {
	public void onDisconnected();

	public void onSettingValue(int code, String name);

	public void onRefreshData(SettingConfig setting);
}
