/*
 * Forwards group list events to each registered listener that implements ContactListener: a new
 * list through onItems, a removed list through onRemove, and an int code through onCount. Lists
 * and codes pass through unchanged, and listeners of other types are skipped.
 */
package gs.molo.moloapp.notifier;

import gs.molo.moloapp.controller.ControllerListener;
import gs.molo.moloapp.controller.FriendController;
import gs.molo.moloapp.listener2.ContactListener;

import java.util.List;

public class FriendGroupHandler extends FriendRequestHandler {
    public FriendGroupHandler(FriendController hub) {
        super(hub);
    }

    public final void notifyGroupList(List dataList) {
        for (ControllerListener l : listeners) {
            if (l instanceof ContactListener) {
                ((ContactListener) l).onItems(dataList);
            }
        }
    }

    public final void notifyGroupRemoved(List dataList) {
        for (ControllerListener l : listeners) {
            if (l instanceof ContactListener) {
                ((ContactListener) l).onRemove(dataList);
            }
        }
    }

    public final void notifyGroupIndex(int code) {
        for (ControllerListener l : listeners) {
            if (l instanceof ContactListener) {
                ((ContactListener) l).onCount(code);
            }
        }
    }

}
