package gs.molo.moloapp.listener3;

import gs.molo.moloapp.controller.ControllerListener;
import gs.molo.moloapp.data.SettingConfig;

/**
 * Listener for message and settings updates.
 */
public interface MessageListener extends ControllerListener {
	public void onMessage();

	public void onMessage(int code, String name);

	public void onSettings(SettingConfig setting);
}
