/*
 * Passes an int to every registered PageListener. notifySettingChanged calls onPageLoaded, and
 * notifySettingReset calls onPageFailed with the same value. Listeners of other types are skipped,
 * and with none registered both methods do nothing.
 */
package gs.molo.moloapp.controller.listener;

import gs.molo.moloapp.controller.CoreController;
import gs.molo.moloapp.controller.ControllerListener;
import gs.molo.moloapp.listener.PageListener;

import java.util.Iterator;

public class SettingsController extends ChildControllerBase
{
    public SettingsController(CoreController coreController)
    {
        super(coreController);
    }

    public final void notifySettingChanged(int param)
    {
        ControllerListener _listener;
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
        {
            if ((_listener = (ControllerListener) iterator.next()) instanceof PageListener)
            {
                PageListener _pageListener = (PageListener)_listener;
                _pageListener.onPageLoaded(param);
            }
        }
    }

    /**
     * The value reaches onPageFailed unchanged, in the iteration order of the inherited listeners
     * collection.
     */
    public final void notifySettingReset(int param)
    {
        ControllerListener _listener;
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
        {
            if ((_listener = (ControllerListener) iterator.next()) instanceof PageListener)
            {
                PageListener _pageListener = (PageListener)_listener;
                _pageListener.onPageFailed(param);
            }
        }
    }
}
