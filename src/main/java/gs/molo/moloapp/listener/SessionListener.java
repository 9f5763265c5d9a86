/*
 * Callback contract extending ControllerListener with a logout call taking a boxed Byte id, and an
 * update notice.
 */
package gs.molo.moloapp.listener;

import gs.molo.moloapp.controller.ControllerListener;

public interface SessionListener extends ControllerListener {
	void logout(Byte userID);
	void notifyUpdate();
}
