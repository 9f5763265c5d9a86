/*
 * Notifies two listener types from one collection. notifyListenersStart calls onAlert on each
 * UploadHandler, while notifyListenersResume calls onContactsFailed on each AuthCheckListener. A
 * listener therefore receives only the events that match the types it implements, and one
 * implementing both gets both.
 */
package gs.molo.moloapp.controller.listener;

import gs.molo.moloapp.controller.CoreController;
import gs.molo.moloapp.controller.ControllerListener;
import gs.molo.moloapp.dispatch.handler.UploadHandler;
import gs.molo.moloapp.listener.AuthCheckListener;

import java.util.Iterator;

public class SessionController extends ChildControllerBase
{
    public SessionController(CoreController core)
    {
        super(core);
    }

    public final void notifyListenersStart()
    {
        ControllerListener _listener;
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
            if ((_listener = (ControllerListener) iterator.next()) instanceof UploadHandler)
            {
                UploadHandler _uploadListener = (UploadHandler)_listener;
                _uploadListener.onAlert();
            }
    }

    public final void notifyListenersResume()
    {
        ControllerListener _listener;
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
            if ((_listener = (ControllerListener) iterator.next()) instanceof AuthCheckListener)
            {
                AuthCheckListener _authListener = (AuthCheckListener)_listener;
                _authListener.onContactsFailed();
            }
    }
}
