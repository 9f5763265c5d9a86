/*
 * Callbacks for a contact count, a delivered list of items, and removed contacts.
 */
package gs.molo.moloapp.listener2;

import gs.molo.moloapp.controller.ControllerListener;

import java.util.List;

public interface ContactListener extends ControllerListener {
	void onCount(int count);

	void onItems(List items);

	void onRemove(List contacts);

}
