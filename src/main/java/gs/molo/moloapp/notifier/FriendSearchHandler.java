/*
 * Forwards search events to registered listeners implementing RoomListener: a refresh through
 * onOpen, a count, a list through onBatch, and removed items. Each method walks the inherited
 * listeners collection once and skips other listener types, passing arguments on without change.
 */
package gs.molo.moloapp.notifier;

import gs.molo.moloapp.controller.ControllerListener;
import gs.molo.moloapp.controller.FriendController;
import gs.molo.moloapp.listener2.RoomListener;

import java.util.List;

public class FriendSearchHandler extends FriendRequestHandler {

    public FriendSearchHandler(FriendController hub) {
        super(hub);
    }

    public final void notifySearchRefresh() {
        for (ControllerListener l : listeners) {
            if (l instanceof RoomListener) {
                ((RoomListener) l).onOpen();
            }
        }
    }

    /**
     * The count is forwarded unchanged through onPage.
     */
    public final void notifySearchCount(int count) {
        for (ControllerListener l : listeners) {
            if (l instanceof RoomListener) {
                ((RoomListener) l).onPage(count);
            }
        }
    }

    /**
     * The same list reference goes to every RoomListener, so a change made by one listener is seen
     * by those after it.
     */
    public final void notifySearchList(List dataList) {
        for (ControllerListener l : listeners) {
            if (l instanceof RoomListener) {
                ((RoomListener) l).onBatch(dataList);
            }
        }
    }

    /**
     * Removed items reach listeners through onDrop.
     */
    public final void notifySearchRemoved(List dataList) {
        for (ControllerListener l : listeners) {
            if (l instanceof RoomListener) {
                ((RoomListener) l).onDrop(dataList);
            }
        }
    }

}
