package gs.molo.moloapp.dispatch2;

import gs.molo.moloapp.controller.ListenerController;
import gs.molo.moloapp.controller.MainController;

/**
 * Base class for dispatchers that register themselves
 * with the given controller on creation.
 */
public abstract class ListenerBase extends ListenerController
{
	MainController subject;

	
	/**
	 * Registration happens inside the constructor, so a subclass is reachable from the controller
	 * before its own constructor body runs.
	 */
	public ListenerBase(MainController subject)
	{
		this.subject = subject;
		subject.registerController(this);
	}
}
