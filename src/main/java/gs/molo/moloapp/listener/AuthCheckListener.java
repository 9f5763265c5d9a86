/*
 * Callback contract extending ControllerListener for contact changes, removal by id, clearing,
 * loading and failure.
 */
package gs.molo.moloapp.listener;

import gs.molo.moloapp.controller.ControllerListener;

public interface AuthCheckListener extends ControllerListener {

	void onContactsChanged();

	void onContactRemoved(long id);

	void onContactsCleared();

	void onContactsLoaded();

	void onContactsFailed();

}
