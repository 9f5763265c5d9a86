/*
 * Delivers loaded room items to ListCallback listeners, and posts load, show and collect requests
 * to OfflineService.model as numbered messages.
 */
package gs.molo.moloapp.room;

import android.content.Context;
import android.os.Message;

import gs.molo.moloapp.controller.ControllerListener;
import gs.molo.moloapp.controller.MediaBrowseController;
import gs.molo.moloapp.callback.list.ListCallback;
import gs.molo.moloapp.util.MessageFactory;

import java.util.ArrayList;
import java.util.List;

import molo.appr.OfflineService;

public final class RoomLoader extends RoomBase
{
    public RoomLoader(MediaBrowseController c)
    {
        super(c);
    }
    public final void notifyEmpty()
    {
        // Walks the listeners without notifying any of them
        for(Object listener : listeners) { }
    }
    /**
     * Same delivery rule as RoomCollector.handleCollected: only ListCallback listeners receive the
     * list, in listener order.
     */
    public final void notifyCollected(ArrayList items)
    {
        for(ControllerListener listener : (List<ControllerListener>) listeners)
        {
            if(listener instanceof ListCallback)
            {
                ((ListCallback)listener).deliver(items);
            }
        }
    }
    public static void requestLoad()
    {
        Message message = MessageFactory.createMessage(23006);
        OfflineService.model.postMessage(message);
    }
    public static void requestShow(Context context)
    {
        // Sends the Context followed by the fixed value 23001 as the two arguments of code 23005.
        Message message = MessageFactory.createMessage(23005,context,23001);
        OfflineService.model.postMessage(message);
    }
    public static void requestCollect(ArrayList items)
    {
        // Code 23004 carries the list as its only argument, while requestLoad's 23006 carries
        // none.
        Message message = MessageFactory.createMessage(23004,items);
        OfflineService.model.postMessage(message);
    }
}
