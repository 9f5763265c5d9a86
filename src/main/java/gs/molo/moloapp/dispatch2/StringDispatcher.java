/*
 * Relays integers and strings to registered TextEventListener instances and skips every other
 * listener type. It registers with the MainController when built.
 */
package gs.molo.moloapp.dispatch2;

import gs.molo.moloapp.controller.ControllerListener;
import gs.molo.moloapp.controller.MainController;
import gs.molo.moloapp.dispatch.listener.TextEventListener;

import java.util.List;

public class StringDispatcher extends ListenerBase
{
	public StringDispatcher(MainController subject)
	{
		super(subject);
	}
	
	/**
	 * The int is delivered through notifyCount, the only int callback that TextEventListener
	 * declares.
	 */
	public final void notifyId(int serviceId)
	{
		for(ControllerListener listener : (List<ControllerListener>)listeners)
			if(listener instanceof TextEventListener)
				((TextEventListener)listener).notifyCount(serviceId);
	}

	public final void notifyMessage(String s)
	{
		for(ControllerListener listener : (List<ControllerListener>)listeners)
			if(listener instanceof TextEventListener)
				((TextEventListener)listener).notifyText(s);
	}
}
