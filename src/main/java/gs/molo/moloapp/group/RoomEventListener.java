/*
 * Controller listener whose single callback takes a variable number of untyped arguments.
 */
package gs.molo.moloapp.group;

import gs.molo.moloapp.controller.ControllerListener;

public abstract interface RoomEventListener extends ControllerListener {

	public abstract void handleMessage(Object... args);
}
