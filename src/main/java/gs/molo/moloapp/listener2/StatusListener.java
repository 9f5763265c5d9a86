/*
 * Callbacks that report a status code, a level and a text message.
 */
package gs.molo.moloapp.listener2;

import gs.molo.moloapp.controller.ControllerListener;

public interface StatusListener extends ControllerListener {
	void onCode(int code);

	void onLevel(int level);

	void onText(String text);
}
