/*
 * Forwards int and int-with-text events to the listeners registered on it. Its constructor,
 * through ListenerBase, hands the new dispatcher to the MainController's registerController.
 */
package gs.molo.moloapp.dispatch2;

import gs.molo.moloapp.controller.ControllerListener;
import gs.molo.moloapp.controller.MainController;
import gs.molo.moloapp.dispatch.listener.IntStringEventListener;

import java.util.List;

public class AlertDispatcher extends ListenerBase
{
	public AlertDispatcher(MainController subject)
	{
		super(subject);
	}
	
	public final void notifyId(int id)
	{
		// Walks the inherited listener list in order and calls only entries that implement
		// IntStringEventListener, so an empty list or one with only other listener types produces
		// no calls.
		for(ControllerListener listener : (List<ControllerListener>)listeners)
			if(listener instanceof IntStringEventListener)
				((IntStringEventListener)listener).notifyId(id);
	}

	public final void notifyIdText(int id, String message)
	{
		for(ControllerListener listener : (List<ControllerListener>)listeners)
			if(listener instanceof IntStringEventListener)
				((IntStringEventListener)listener).notifyIdText(id, message);
	}
}
