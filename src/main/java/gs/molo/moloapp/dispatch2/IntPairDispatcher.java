/*
 * Forwards int and int-with-text events to listeners that implement IntStringEventListener.
 * Constructing it registers it with the MainController through ListenerBase.
 */
package gs.molo.moloapp.dispatch2;

import gs.molo.moloapp.controller.ControllerListener;
import gs.molo.moloapp.controller.MainController;
import gs.molo.moloapp.dispatch.listener.IntStringEventListener;

import java.util.List;

public class IntPairDispatcher extends ListenerBase
{
	public IntPairDispatcher(MainController subject)
	{
		super(subject);
	}
	
	public final void notifyId(int serviceId)
	{
		for(ControllerListener listener : (List<ControllerListener>)listeners)
			if(listener instanceof IntStringEventListener)
				((IntStringEventListener)listener).notifyId(serviceId);
	}

	/**
	 * flag fills the listener's id slot and comment fills its text slot. Listeners of other types
	 * receive nothing, so a list without matches makes this a no-op.
	 */
	public final void notifyIdText(int flag, String comment)
	{
		for(ControllerListener listener : (List<ControllerListener>)listeners)
			if(listener instanceof IntStringEventListener)
				((IntStringEventListener)listener).notifyIdText(flag, comment);
	}
}
