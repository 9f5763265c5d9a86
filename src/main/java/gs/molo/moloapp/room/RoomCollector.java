/*
 * Hands collected room items to every listener that implements ListCallback, in listener order.
 */
package gs.molo.moloapp.room;

import gs.molo.moloapp.controller.ControllerListener;
import gs.molo.moloapp.controller.MediaBrowseController;
import gs.molo.moloapp.callback.list.ListCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The class is final, so its delivery behaviour cannot be changed by subclassing.
 */
public final class RoomCollector extends RoomBase
{
    public RoomCollector(MediaBrowseController c)
    {
        super(c);
    }
    public final void handleEmpty()
    {
        // Walks the listeners without notifying any of them
        for(Object listener : listeners) { }
    }
    /**
     * Non-ListCallback listeners are skipped; if none match, the items are not delivered anywhere.
     */
    public final void handleCollected(ArrayList items)
    {
        for(ControllerListener listener : (List<ControllerListener>) listeners)
        {
            if(listener instanceof ListCallback)
            {
                ((ListCallback)listener).deliver(items);
            }
        }
    }
}
