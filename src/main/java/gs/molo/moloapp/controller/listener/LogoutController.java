/*
 * The two static senders post message codes 15023 and 15024 to the service model without needing
 * an instance. notifyLogout reaches SessionListener listeners only while ChatNotifier holds an
 * activity; notifyUpdate2 has no such guard.
 */
package gs.molo.moloapp.controller.listener;

import gs.molo.moloapp.controller.CoreController;
import gs.molo.moloapp.controller.ControllerListener;
import gs.molo.moloapp.listener.SessionListener;
import gs.molo.moloapp.util.MessageFactory;

import java.util.Iterator;

import molo.appr.OfflineService;
import molo.handler.ChatNotifier;

/**
 * Sends logout requests and passes logout events to SessionListener listeners.
 */
public class LogoutController extends ChildControllerBase
{
    public LogoutController(CoreController coreController)
    {
        super(coreController);
    }

    public static void sendLogoutRequest()
    {
        OfflineService.model.postMessage(MessageFactory.createMessage(15023));
    }

    public static void sendLogoutAllRequest()
    {
        OfflineService.model.postMessage(MessageFactory.createMessage(15024));
    }

    /**
     * When ChatNotifier.getActivity() returns null, the byte value is dropped and no listener is
     * called; otherwise the same Byte is passed to each SessionListener.
     */
    public final void notifyLogout(Byte byte1)
    {
        OfflineService _service = OfflineService.instance;
        _service.getCoreService();
        if (ChatNotifier.getActivity() == null){
            return;
        }
        ControllerListener _listener;
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
        {
            if ((_listener = (ControllerListener) iterator.next()) instanceof SessionListener)
            {
                SessionListener _logoutListener = (SessionListener)_listener;
                _logoutListener.logout(byte1);
            }
        }
    }

    /**
     * This runs regardless of any activity and calls notifyUpdate on each SessionListener.
     */
    public final void notifyUpdate2()
    {
        ControllerListener _listener;
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
        {
            if ((_listener = (ControllerListener) iterator.next()) instanceof SessionListener)
            {
                SessionListener _logoutListener = (SessionListener)_listener;
                _logoutListener.notifyUpdate();
            }
        }
    }
}
