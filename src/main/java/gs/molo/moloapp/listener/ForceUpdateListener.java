/*
 * Callback contract extending ControllerListener with a single call that signals a forced update.
 */
package gs.molo.moloapp.listener;

import gs.molo.moloapp.controller.ControllerListener;

public interface ForceUpdateListener extends ControllerListener {
	void response_ForceToUpdate();
}
