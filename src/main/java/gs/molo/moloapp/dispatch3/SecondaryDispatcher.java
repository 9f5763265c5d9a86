/*
 * Dispatcher with no events of its own; it only holds its ListController and the inherited
 * listeners.
 */
package gs.molo.moloapp.dispatch3;

import gs.molo.moloapp.controller.ListController;

public final class SecondaryDispatcher extends DispatcherBase {

	public SecondaryDispatcher(ListController controller) {
		super(controller);
	}
}
