/*
 * Listener callback for loaded lists, carrying a code and two result maps.
 */
package gs.molo.moloapp.listener3;

import gs.molo.moloapp.controller.ControllerListener;

import java.util.HashMap;

public interface ResultListener extends ControllerListener {
	public void onListsLoaded(int code, HashMap result, HashMap extraData);

}
