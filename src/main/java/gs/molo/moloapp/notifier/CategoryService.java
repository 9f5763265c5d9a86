/*
 * Relays chat notices to registered listeners that implement GroupListener. A bare notice becomes
 * onReset, and a text notice becomes onName with the text unchanged. Other listener types are
 * skipped, and registration with the FriendController happens in the base constructor.
 */
package gs.molo.moloapp.notifier;

import gs.molo.moloapp.controller.ControllerListener;
import gs.molo.moloapp.controller.FriendController;
import gs.molo.moloapp.listener2.GroupListener;

public class CategoryService extends FriendRequestHandler {

    public CategoryService(FriendController hub) {
        super(hub);
    }

    public final void onChatNotify() {
        for (ControllerListener l : listeners) {
            if (l instanceof GroupListener)
                ((GroupListener) l).onReset();
        }
    }

    public final void onChatNotifyText(String msg) {
        for (ControllerListener l : listeners) {
            if (l instanceof GroupListener)
                ((GroupListener) l).onName(msg);
        }
    }

}
