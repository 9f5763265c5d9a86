/*
 * Base for notifiers that keep a listener list and attach themselves to a GroupController when
 * constructed.
 */
package gs.molo.moloapp.dispatch;

import gs.molo.moloapp.controller.GroupController;
import gs.molo.moloapp.controller.ListenerController;

public abstract class NotifierBase extends ListenerController {
	GroupController owner;
	public NotifierBase(GroupController g) {
		this.owner = g;
		g.registerGroupController(this);
	}
}
