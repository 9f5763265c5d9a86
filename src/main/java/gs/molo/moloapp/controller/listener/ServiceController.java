/*
 * Forwards service events to every registered PinCodeView and sends service requests to the model.
 * Each notify method calls one PinCodeView callback with its argument unchanged. The callback
 * names do not match the method names, so read the mapping from each body. The two static senders
 * build messages 15011 and 15012 from their arguments and post them through OfflineService.model
 * without a controller instance.
 */
package gs.molo.moloapp.controller.listener;

import android.os.Message;

import gs.molo.moloapp.controller.CoreController;
import gs.molo.moloapp.controller.ControllerListener;
import gs.molo.moloapp.listener.PinCodeView;
import gs.molo.moloapp.util.MessageFactory;

import java.util.Iterator;

import molo.appr.OfflineService;

public class ServiceController extends ChildControllerBase
{
    public ServiceController(CoreController coreController)
    {
        super(coreController);
    }

    public final void notifyServiceStart()
    {
        ControllerListener _listener;
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
        {
            if ((_listener = (ControllerListener) iterator.next()) instanceof PinCodeView)
            {
                PinCodeView _pinCodeView = (PinCodeView)_listener;
                _pinCodeView.onMembersChanged();
            }
        }
    }

    /**
     * The string reaches onMemberRemoved unchanged.
     */
    public final void notifyServiceMessage(String param)
    {
        ControllerListener _listener;
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
        {
            if ((_listener = (ControllerListener) iterator.next()) instanceof PinCodeView)
            {
                PinCodeView _pinCodeView = (PinCodeView)_listener;
                _pinCodeView.onMemberRemoved(param);
            }
        }
    }

    /**
     * The int is passed to onMemberAdded, not to a progress-named callback.
     */
    public final void notifyServiceProgress(int param)
    {
        ControllerListener _listener;
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
        {
            if ((_listener = (ControllerListener) iterator.next()) instanceof PinCodeView)
            {
                PinCodeView _pinCodeView = (PinCodeView)_listener;
                _pinCodeView.onMemberAdded(param);
            }
        }
    }

    /**
     * The stop event maps to onMembersCleared, which takes no argument.
     */
    public final void notifyServiceStop()
    {
        ControllerListener _listener;
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
        {
            if ((_listener = (ControllerListener) iterator.next()) instanceof PinCodeView)
            {
                PinCodeView _pinCodeView = (PinCodeView)_listener;
                _pinCodeView.onMembersCleared();
            }
        }
    }

    /**
     * The state value goes to onMemberStateChanged unchanged.
     */
    public final void notifyServiceState(int param)
    {
        ControllerListener _listener;
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
        {
            if ((_listener = (ControllerListener) iterator.next()) instanceof PinCodeView)
            {
                PinCodeView _pinCodeView = (PinCodeView)_listener;
                _pinCodeView.onMemberStateChanged(param);
            }
        }
    }

    /**
     * The error value is delivered through onMemberUpdated.
     */
    public final void notifyServiceError(int param)
    {
        ControllerListener _listener;
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
        {
            if ((_listener = (ControllerListener) iterator.next()) instanceof PinCodeView)
            {
                PinCodeView _pinCodeView = (PinCodeView)_listener;
                _pinCodeView.onMemberUpdated(param);
            }
        }
    }

    /**
     * The three strings and the flag are handed to MessageFactory in parameter order under code
     * 15011.
     */
    public static void sendServiceRequest(java.lang.String param, java.lang.String param2, java.lang.String param3, boolean param4)
    {
        Message message = MessageFactory.createMessage(15011, param, param2, param3, param4);
        OfflineService.model.postMessage(message);
    }

    /**
     * The string and flag are handed to MessageFactory in parameter order under code 15012.
     */
    public static void sendServiceToggle(String param, boolean param2)
    {
        Message message = MessageFactory.createMessage(15012, param, param2);
        OfflineService.model.postMessage(message);
    }
}
