/*
 * Fans sync events out to every registered listener that implements SyncView, one callback per
 * method. An int code goes to onSyncProgress, a flag and time to onSyncResult, and two flags and a
 * time to onSyncDetail. Arguments pass through unchanged, and listeners of other types are
 * skipped.
 */
package gs.molo.moloapp.controller.listener;

import gs.molo.moloapp.controller.CoreController;
import gs.molo.moloapp.controller.ControllerListener;
import gs.molo.moloapp.listener.SyncView;

import java.util.Iterator;

public class NetworkController extends ChildControllerBase
{
    public NetworkController(CoreController coreController)
    {
        super(coreController);
    }

    public final void notifyNetworkState(int code)
    {
        ControllerListener _listener;
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
        {
            if ((_listener = (ControllerListener) iterator.next()) instanceof SyncView)
            {
                SyncView _syncView = (SyncView)_listener;
                _syncView.onSyncProgress(code);
            }
        }
    }

    public final void notifyNetworkChange(boolean param, long time)
    {
        ControllerListener _listener;
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
        {
            if ((_listener = (ControllerListener) iterator.next()) instanceof SyncView)
            {
                SyncView _syncView = (SyncView)_listener;
                _syncView.onSyncResult(param, time);
            }
        }
    }

    /**
     * param and param2 keep their order into onSyncDetail, followed by the time.
     */
    public final void notifyNetworkDetail(boolean param, boolean param2, long time)
    {
        ControllerListener _listener;
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
        {
            if ((_listener = (ControllerListener) iterator.next()) instanceof SyncView)
            {
                SyncView _syncView = (SyncView)_listener;
                _syncView.onSyncDetail(param, param2, time);
            }
        }
    }
}
