/*
 * Forwards contact list events to each registered listener that implements MessageListener: a list
 * through onItems, a removed list through onRemove, and an int code through onIndex. Arguments
 * pass through unchanged, and listeners of other types are skipped.
 */
package gs.molo.moloapp.notifier;

import gs.molo.moloapp.controller.ControllerListener;
import gs.molo.moloapp.controller.FriendController;
import gs.molo.moloapp.listener2.MessageListener;

import java.util.List;

public class FriendListHandler extends FriendRequestHandler {

    public FriendListHandler(FriendController hub) {
        super(hub);
    }

    public final void notifyContactList(List dataList) {
        for (ControllerListener l : listeners) {
            if (l instanceof MessageListener) {
                ((MessageListener) l).onItems(dataList);
            }
        }
    }

    public final void notifyContactRemoved(List dataList) {
        for (ControllerListener l : listeners) {
            if (l instanceof MessageListener) {
                ((MessageListener) l).onRemove(dataList);
            }
        }
    }

    public final void notifyContactIndex(int code) {
        for (ControllerListener l : listeners) {
            if (l instanceof MessageListener) {
                ((MessageListener) l).onIndex(code);
            }
        }
    }

}
