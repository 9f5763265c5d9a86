/*
 * Relays login outcomes to every registered listener that implements LoginListener.
 * notifyAccountChanged triggers onLoginSuccess, and notifyAccountError passes its code and message
 * to onLoginError. Listeners of other types are skipped, and with none registered both methods do
 * nothing.
 */
package gs.molo.moloapp.controller.listener;

import gs.molo.moloapp.controller.CoreController;
import gs.molo.moloapp.controller.ControllerListener;
import gs.molo.moloapp.listener.LoginListener;

import java.util.Iterator;

public class AccountController extends ChildControllerBase
{
    public AccountController(CoreController coreController)
    {
        super(coreController);
    }

    public final void notifyAccountChanged()
    {
        ControllerListener _listener;
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
        {
            if ((_listener = (ControllerListener) iterator.next()) instanceof LoginListener)
            {
                LoginListener _loginListener = (LoginListener)_listener;
                _loginListener.onLoginSuccess();
            }
        }
    }

    /**
     * The same code and message reach each LoginListener unchanged, in the iteration order of the
     * inherited listeners collection.
     */
    public final void notifyAccountError(int code, String message)
    {
        ControllerListener _listener;
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
        {
            if ((_listener = (ControllerListener) iterator.next()) instanceof LoginListener)
            {
                LoginListener _loginListener = (LoginListener)_listener;
                _loginListener.onLoginError(code, message);
            }
        }
    }
}
