/*
 * Fans data-controller events out to registered listeners and provides static helpers that post
 * coded messages to OfflineService.model. Construction registers the dispatcher with the given
 * DataController via ManagerListenerBase. The notify methods cast every listener without an
 * instanceof check. Each registered listener must therefore implement MessageListener, and also
 * ResultListener if notifyMaps is used.
 */
package gs.molo.moloapp.manager;

import android.os.Message;

import gs.molo.moloapp.controller.DataController;
import gs.molo.moloapp.controller.ControllerListener;
import gs.molo.moloapp.listener3.MessageListener;
import gs.molo.moloapp.listener3.ResultListener;
import gs.molo.moloapp.data.SettingConfig;
import gs.molo.moloapp.util.MessageFactory;

import java.util.HashMap;
import java.util.List;

import molo.appr.OfflineService;

public class ChannelDispatcher extends ManagerListenerBase
{
	public ChannelDispatcher(DataController sc)
	{
		super(sc);
	}

	public final void notifyRefresh()
	{
		for(ControllerListener listener : (List<ControllerListener>)listeners)
			((MessageListener)listener).onDisconnected();
	}

	public final void notifyItem(SettingConfig msgInfo)
	{
		for(ControllerListener listener : (List<ControllerListener>)listeners)
			((MessageListener)listener).onRefreshData(msgInfo);
	}

	public final void notifyNamed(int id, String name)
	{
		for(ControllerListener listener : (List<ControllerListener>)listeners)
			((MessageListener)listener).onSettingValue(id, name);
	}

	/**
	 * Both maps are handed to every listener as the same raw HashMap references, along with the
	 * length value.
	 */
	public final void notifyMaps(int length, HashMap textMap, HashMap imagesMap)
	{
		for(ControllerListener listener : (List<ControllerListener>)listeners)
		{
			((ResultListener)listener).onListsLoaded(length, textMap, imagesMap);
		}
	}

	/**
	 * Static helper: it posts message code 21003 carrying servID and needs no dispatcher instance.
	 */
	public static void sendSelection(int servID)
	{
		Message msg = MessageFactory.createMessage(21003, servID);
		OfflineService.model.postMessage(msg);
	}

	/**
	 * Sends code 21005 with cnt and a trailing 0 argument, whereas sendSelection passes only the
	 * single id.
	 */
	public static void sendCount(int cnt)
	{
		Message msg = MessageFactory.createMessage(21005, cnt, 0);
		OfflineService.model.postMessage(msg);
	}
}
