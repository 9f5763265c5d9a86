package gs.molo.moloapp.notifier;

import gs.molo.moloapp.controller.ControllerListener;
import gs.molo.moloapp.controller.FriendController;
import gs.molo.moloapp.listener2.RoomListener;

import java.util.List;

/**
 * Passes search events only to RoomListener instances.
 */
public class FriendSearchHandler extends FriendRequestHandler {

    public FriendSearchHandler(FriendController hub) {
        super(hub);
    }

    public final void notifySearchRefresh() {
        for (ControllerListener l : listeners) {
            if (l instanceof RoomListener) {
                ((RoomListener) l).onRefresh();
            }
        }
    }

    /**
     * The count is forwarded unchanged through onCount.
     */
    public final void notifySearchCount(int count) {
        for (ControllerListener l : listeners) {
            if (l instanceof RoomListener) {
                ((RoomListener) l).onCount(count);
            }
        }
    }

    public final void notifySearchList(List dataList) {
        for (ControllerListener l : listeners) {
            if (l instanceof RoomListener) {
                ((RoomListener) l).onItems(dataList);
            }
        }
    }

    /**
     * Removed items reach listeners through onRemove.
     */
    public final void notifySearchRemoved(List dataList) {
        for (ControllerListener l : listeners) {
            if (l instanceof RoomListener) {
                ((RoomListener) l).onRemove(dataList);
            }
        }
    }

}
