/*
 * Each notify method forwards to one AuthCheckListener callback whose name differs from the
 * method's; for example, notifyRootStop calls onContactsLoaded. Read the mapping in each body
 * before changing either side. sendRootRequest is static and posts message code 15001 to the
 * service model.
 */
package gs.molo.moloapp.controller.listener;

import android.os.Message;
import android.util.Log;

import gs.molo.moloapp.controller.CoreController;
import gs.molo.moloapp.controller.ControllerListener;
import gs.molo.moloapp.listener.AuthCheckListener;
import gs.molo.moloapp.util.MessageFactory;

import java.util.Iterator;

import molo.appr.OfflineService;

public class RootController extends ChildControllerBase
{
    public RootController(CoreController coreController)
    {
        super(coreController);
    }

    /**
     * The time value is passed unchanged to onContactRemoved.
     */
    public final void notifyRootTime(long time)
    {
        ControllerListener _listener;
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
        {
            if ((_listener = (ControllerListener) iterator.next()) instanceof AuthCheckListener)
            {
                AuthCheckListener _authListener = (AuthCheckListener)_listener;
                _authListener.onContactRemoved(time);
            }
        }
    }

    /**
     * The listener count is logged before dispatch; with zero listeners it logs "0" and no
     * callback runs.
     */
    public final void notifyRootStart()
    {
        ControllerListener _listener;
        Iterator iterator;
        Log.i("molo.RootController", "" + listeners.size());
        iterator = listeners.iterator();
        while (iterator.hasNext()) {
            if ((_listener = (ControllerListener) iterator.next()) instanceof AuthCheckListener){
                AuthCheckListener _authListener = (AuthCheckListener)_listener;
                _authListener.onContactsChanged();
            }
        }
    }

    public final void notifyRootResume()
    {
        ControllerListener _listener;
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
        {
            if ((_listener = (ControllerListener) iterator.next()) instanceof AuthCheckListener)
            {
                AuthCheckListener _authListener = (AuthCheckListener)_listener;
                _authListener.onContactsCleared();
            }
        }
    }

    public final void notifyRootStop()
    {
        ControllerListener _listener;
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
        {
            if ((_listener = (ControllerListener) iterator.next()) instanceof AuthCheckListener)
            {
                AuthCheckListener _authListener = (AuthCheckListener)_listener;
                _authListener.onContactsLoaded();
            }
        }
    }

    /**
     * Static, so it can be called without a controller instance; OfflineService.model must already
     * be set.
     */
    public static void sendRootRequest()
    {
        Message message = MessageFactory.createMessage(15001);
        OfflineService.model.postMessage(message);
    }
}
