package gs.molo.moloapp.controller.listener;

import gs.molo.moloapp.controller.CoreController;
import gs.molo.moloapp.controller.EmotionObserver;
import gs.molo.moloapp.controller.listener.callback.PageListener;

import java.util.Iterator;

/**
 * Passes setting events to PageListener listeners, carrying one int each.
 */
public class SettingsController extends ChildControllerBase
{
    public SettingsController(CoreController coreController)
    {
        super(coreController);
    }

    /**
     * A change maps to onPageLoaded with the same int.
     */
    public final void notifySettingChanged(int param)
    {
        EmotionObserver _listener;
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
        {
            if ((_listener = (EmotionObserver) iterator.next()) instanceof PageListener)
            {
                PageListener _pageListener = (PageListener)_listener;
                _pageListener.onPageLoaded(param);
            }
        }
    }

    /**
     * A reset maps to onPageFailed with the same int.
     */
    public final void notifySettingReset(int param)
    {
        EmotionObserver _listener;
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
        {
            if ((_listener = (EmotionObserver) iterator.next()) instanceof PageListener)
            {
                PageListener _pageListener = (PageListener)_listener;
                _pageListener.onPageFailed(param);
            }
        }
    }
}
