package gs.molo.moloapp.manager;

import gs.molo.moloapp.controller.DataController;
import gs.molo.moloapp.controller.ListenerController;

/**
 * Base class for listeners that register themselves with a DataController.
 * 
 */
public class ManagerListenerBase extends ListenerController 
{
	public DataController manager = null;

	/**
	 * Registers with the manager during construction; a null manager throws here, before anything
	 * is registered.
	 */
	public ManagerListenerBase(DataController manager)
	{
		this.manager = manager;
		this.manager.registerController(this);

	}
}
