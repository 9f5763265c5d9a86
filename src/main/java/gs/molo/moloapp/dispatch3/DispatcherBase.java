/*
 * Base for dispatchers: a ListenerController that also keeps the ListController it was built for.
 */
package gs.molo.moloapp.dispatch3;

import gs.molo.moloapp.controller.ListController;
import gs.molo.moloapp.controller.ListenerController;

public abstract class DispatcherBase extends ListenerController {
	ListController host;

	public DispatcherBase(ListController host) {
		this.host = host;
	}

}
