/*
 * Relays status and settings events from a DataController to registered StatusListener instances,
 * skipping listeners of other types. Construction registers it with the DataController through
 * ManagerListenerBase. Each notify method walks the inherited listener list once and maps to a
 * differently named callback.
 */
package gs.molo.moloapp.manager;

import gs.molo.moloapp.controller.DataController;
import gs.molo.moloapp.controller.ControllerListener;
import gs.molo.moloapp.listener3.StatusListener;

import java.util.List;

public class SettingsDispatcher extends ManagerListenerBase
{	
	public SettingsDispatcher(DataController manager)
	{
		super(manager);
	}
	
	/**
	 * This is the method that reaches onOperationError. The int is passed unchanged.
	 */
	public final void notifyInt(int flag)
	{
		for(ControllerListener listener : (List<ControllerListener>)listeners)
			if(listener instanceof StatusListener)
				((StatusListener)listener).onOperationError(flag);
	}
	
	public final void notifyIntFlag(int index, boolean flag)
	{
		for(ControllerListener listener : (List<ControllerListener>)listeners)
			if(listener instanceof StatusListener)
				((StatusListener)listener).onSettingChanged(index, flag);
	}
	
	/**
	 * count stays a long all the way to onImportTimeUpdated, so no narrowing happens here.
	 */
	public final void notifyLongFlag(long count, boolean flag)
	{
		for(ControllerListener listener : (List<ControllerListener>)listeners)
			if(listener instanceof StatusListener)
				((StatusListener)listener).onImportTimeUpdated(count, flag);
	}
	
	public final void notifyFlag(boolean flag)
	{
		for(ControllerListener listener : (List<ControllerListener>)listeners)
			if(listener instanceof StatusListener)
				((StatusListener)listener).onSyncStateChanged(flag);
	}
	
	/**
	 * All five values pass through in the same order to onSettingsLoaded, one call per matching
	 * listener.
	 */
	public final void notifyDetails(boolean flag0, boolean flag1, String plidID, String pid, long auftragsID)
	{
		for(ControllerListener listener : (List<ControllerListener>)listeners)
			if(listener instanceof StatusListener)
				((StatusListener)listener).onSettingsLoaded(flag0, flag1, plidID, pid, auftragsID);
	}
	
	/**
	 * errID is delivered to onSyncProgress, while onOperationError is reached only through
	 * notifyInt.
	 */
	public final void notifyError(int errID)
	{
		for(ControllerListener listener : (List<ControllerListener>)listeners)
			if(listener instanceof StatusListener)
				((StatusListener)listener).onSyncProgress(errID);
	}

}
