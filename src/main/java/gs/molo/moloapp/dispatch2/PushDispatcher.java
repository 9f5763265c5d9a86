/*
 * Forwards int and int-with-text events to registered IntStringEventListener instances. The
 * constructor registers the dispatcher with the MainController via ListenerBase.
 */
package gs.molo.moloapp.dispatch2;

import gs.molo.moloapp.controller.ControllerListener;
import gs.molo.moloapp.controller.MainController;
import gs.molo.moloapp.dispatch.listener.IntStringEventListener;

import java.util.List;

public class PushDispatcher extends ListenerBase
{
	public PushDispatcher(MainController subject)
	{
		super(subject);
	}
	
	public final void notifyId(int cnt)
	{
		for(ControllerListener listener : (List<ControllerListener>)listeners)
			if(listener instanceof IntStringEventListener)
				((IntStringEventListener)listener).notifyId(cnt);
	}

	/**
	 * onOff arrives as the listener's id argument and pid as its text argument. Listeners not
	 * implementing IntStringEventListener are skipped.
	 */
	public final void notifyIdText(int onOff, String pid)
	{
		for(ControllerListener listener : (List<ControllerListener>)listeners)
			if(listener instanceof IntStringEventListener)
				((IntStringEventListener)listener).notifyIdText(onOff, pid);
	}
}
