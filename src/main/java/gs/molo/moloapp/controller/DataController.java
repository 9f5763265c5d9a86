/*
 * Routes incoming Messages to two dispatchers that the constructor builds and binds to this
 * controller, choosing by what codes between 20001 and 21002. A ChannelDispatcher gets item,
 * named-text, refresh and map events, and a SettingsDispatcher gets detail, flag, int and error
 * events. The class also holds a registry of listener objects keyed by their runtime class:
 * registerController fills it and getController reads it.
 */
package gs.molo.moloapp.controller;

import android.os.Message;

import gs.molo.moloapp.manager.ChannelDispatcher;
import gs.molo.moloapp.manager.ManagerListenerBase;
import gs.molo.moloapp.manager.SettingsDispatcher;
import gs.molo.moloapp.data.SettingConfig;

import java.util.HashMap;

public class DataController extends BaseController
{
	ControllerManager context;
    private ChannelDispatcher dataHandler;
    /**
     * Registry from a runtime Class to the one listener stored under it; only registerController
     * writes it.
     */
    private HashMap controllers;
	private SettingsDispatcher messageHandler;

    public DataController(ControllerManager controllerManager)
    {
        super(controllerManager);
        context = null;
        dataHandler = null;
        messageHandler = null;
        this.context = controllerManager;
        controllers = new HashMap();
        dataHandler = new ChannelDispatcher(this);
        messageHandler = new SettingsDispatcher(this);
    }

    /**
     * Each entry is stored under its own getClass(), so a hit is always an instance of T. A miss,
     * or a lookup by a superclass or interface, returns null.
     */
    public final <T> T getController(Class<T> obj)
    {
        return (T) controllers.get(obj);
    }

    /**
     * The payload must be an Object[], or null for 20022 and unlisted codes, and element types
     * must match each case's casts or a ClassCastException is thrown.
     */
    @Override
    public final void handleMessage(Message msg)
    {
        Object abyte0[];
		abyte0 = (Object[])msg.obj;
		switch (msg.what)
		{
		case 20001:
			dataHandler.notifyItem((SettingConfig)abyte0[0]);
			return;

		// Codes 20002 to 20012, except 20007, share this call. The what code tells the dispatcher
		// which event it is, and element 0 is sent as text via toString(), so a null element 0
		// throws NullPointerException.
		case 20002:
		    dataHandler.notifyNamed(msg.what, abyte0[0].toString());
			return;

		case 20003:
		    dataHandler.notifyNamed(msg.what, abyte0[0].toString());
			return;

		case 20004:
		    dataHandler.notifyNamed(msg.what, abyte0[0].toString());
			return;

		case 20005:
		    dataHandler.notifyNamed(msg.what, abyte0[0].toString());
			return;

		case 20006:
		    dataHandler.notifyNamed(msg.what, abyte0[0].toString());
			return;

		case 20008:
		    dataHandler.notifyNamed(msg.what, abyte0[0].toString());
			return;

		case 20009:
		    dataHandler.notifyNamed(msg.what, abyte0[0].toString());
			return;

		case 20010:
		    dataHandler.notifyNamed(msg.what, abyte0[0].toString());
			return;

		case 20011:
		    dataHandler.notifyNamed(msg.what, abyte0[0].toString());
			return;

		case 20012:
		    dataHandler.notifyNamed(msg.what, abyte0[0].toString());
			return;

		// The 20013 payload order is two Booleans, two Strings, then a Long, forwarded in that
		// order.
		case 20013:
		    messageHandler.notifyDetails(((Boolean)abyte0[0]).booleanValue(), ((Boolean)abyte0[1]).booleanValue(), (String)abyte0[2], (String)abyte0[3], ((Long)abyte0[4]).longValue());
			return;

		// 20014 and 20015 share one call; passing msg.what lets the dispatcher tell them apart.
		case 20014:
		case 20015:
		    messageHandler.notifyIntFlag(msg.what, ((Boolean)abyte0[0]).booleanValue());
			return;

		case 20016:
		    messageHandler.notifyInt(((Integer)abyte0[0]).intValue());
			return;

		case 20018:
			messageHandler.notifyLongFlag(((Long)abyte0[0]).longValue(), ((Boolean)abyte0[1]).booleanValue());
			return;

		case 20020:
		    messageHandler.notifyError(((Integer)abyte0[0]).intValue());
			return;

		case 20021:
		    messageHandler.notifyFlag(((Boolean)abyte0[0]).booleanValue());
			return;

		case 20022:
		    dataHandler.notifyRefresh();
			return;

		// 21001 and 21002 both carry two HashMaps and pass the what code along to distinguish
		// them.
		case 21001:
			dataHandler.notifyMaps(msg.what, (HashMap)abyte0[0], (HashMap)abyte0[1]);
			return;

		case 21002:
		    dataHandler.notifyMaps(msg.what, (HashMap)abyte0[0], (HashMap)abyte0[1]);
			return;

		// Unlisted codes such as 20007, 20017 and 20019 fall here and are ignored.
		default:
			return;
		}
    }

    /**
     * Entries are keyed by the listener's runtime class; if an object of the same class is already
     * registered, the new one is ignored, so the first registration wins.
     */
    public final void registerController(ManagerListenerBase controllerListener)
    {
        if (!controllers.containsKey(controllerListener.getClass()))
            controllers.put(controllerListener.getClass(), controllerListener);
    }
}
