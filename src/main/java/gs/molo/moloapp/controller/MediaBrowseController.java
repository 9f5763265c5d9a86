/*
 * Feeds media-browse results to two stores: photo codes go to a RoomLoader and video codes to a
 * RoomCollector, and the getters hand each store to callers. Codes 23006 and 23010 carry an
 * ArrayList in param[0]; 23008 and 23012 read no payload.
 */
package gs.molo.moloapp.controller;

import android.os.Message;
import android.util.Log;

import gs.molo.moloapp.room.RoomCollector;
import gs.molo.moloapp.room.RoomLoader;

import java.util.ArrayList;

public final class MediaBrowseController extends BaseController {
    private RoomLoader roomLoader;
    private RoomCollector roomCollector;

    public MediaBrowseController(ControllerManager controllerManager) {
        super(controllerManager);
        roomLoader = new RoomLoader(this);
        roomCollector = new RoomCollector(this);
    }

    public final RoomLoader getPhotoBrowseStore() {
        return this.roomLoader;
    }


    public final void handleMessage(Message msg) {
        // Cast before the switch, so obj must be null or an Object[] for any dispatched message,
        // and non-null for 23006 and 23010.
        Object[] arrayOfObject = (Object[]) msg.obj;
        switch (msg.what) {
            case 23006:
                Log.i("contorller", "PhotoBrowse_GET_MEDIA_DATA");
                roomLoader.notifyCollected((ArrayList) arrayOfObject[0]);
                break;
            case 23008:
                Log.i("contorller", "PhotoBrowse_GET_TARGET_MEDIA_DATA");
                roomLoader.notifyEmpty();
                break;
            case 23010:
                Log.i("contorller", "VideoBrowse_GET_MEDIA_DATA");
                roomCollector.handleCollected((ArrayList) arrayOfObject[0]);
                break;
            case 23012:
                Log.i("contorller", "VideoBrowse_GET_TARGET_MEDIA_DATA");
                roomCollector.handleEmpty();
                break;
        }
    }

    public final RoomCollector getVideoBrowseHandler() {
        return this.roomCollector;
    }
}
