/*
 * Requests leave through the shared service model as message code 15034. The notify methods each
 * run one TextListener callback on every matching listener in the inherited collection, in
 * iteration order; other listener types are skipped.
 */
package gs.molo.moloapp.controller.listener;

import gs.molo.moloapp.controller.CoreController;
import gs.molo.moloapp.controller.ControllerListener;
import gs.molo.moloapp.listener.TextListener;
import gs.molo.moloapp.util.MessageFactory;

import java.util.Iterator;

import molo.appr.OfflineService;

/**
 * Sends OTP requests and passes auth events on to TextListener listeners, one callback per
 * event kind.
 */
public class AuthController extends ChildControllerBase
{
    public AuthController(CoreController coreController)
    {
        super(coreController);
    }

    /**
     * Static, so no controller instance is needed; the request string becomes the message payload,
     * and OfflineService.model must already be set.
     */
    public static void sendOtpCode(String request)
    {
        OfflineService.model.postMessage(MessageFactory.createMessage(15034, request));
    }

    /**
     * Readiness carries no data, so only the no-argument onRefresh is called.
     */
    public final void notifyAuthReady()
    {
        ControllerListener _listener;
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
        {
            if ((_listener = (ControllerListener) iterator.next()) instanceof TextListener)
            {
                TextListener _messageListener = (TextListener)_listener;
                _messageListener.onRefresh();
            }
        }
    }

    /**
     * Both strings are passed to onMessageWithSender in the same order they arrive.
     */
    public final void notifyAuthResult(String param1, String param2)
    {
        ControllerListener _listener;
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
        {
            if ((_listener = (ControllerListener) iterator.next()) instanceof TextListener)
            {
                TextListener _messageListener = (TextListener)_listener;
                _messageListener.onMessageWithSender(param1, param2);
            }
        }
    }

    /**
     * Reset maps to onClear on each TextListener.
     */
    public final void notifyAuthReset()
    {
        ControllerListener _listener;
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
        {
            if ((_listener = (ControllerListener) iterator.next()) instanceof TextListener)
            {
                TextListener _messageListener = (TextListener)_listener;
                _messageListener.onClear();
            }
        }
    }

    /**
     * The error text goes to the single-string onMessage callback, unchanged.
     */
    public final void notifyAuthError(String param)
    {
        ControllerListener _listener;
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
        {
            if ((_listener = (ControllerListener) iterator.next()) instanceof TextListener)
            {
                TextListener _messageListener = (TextListener)_listener;
                _messageListener.onMessage(param);
            }
        }
    }
}
