/*
 * Delivers notices to registered listeners that implement AlertListener: a change notice with no
 * payload, and a text notice. Other listener types are ignored, and nothing is stored between
 * calls.
 */
package gs.molo.moloapp.notifier;

import gs.molo.moloapp.controller.ControllerListener;
import gs.molo.moloapp.controller.FriendController;
import gs.molo.moloapp.listener2.AlertListener;

public class FriendRemarkHandler extends FriendRequestHandler {
    public FriendRemarkHandler(FriendController hub) {
        super(hub);
    }

    /**
     * The change notification reaches listeners as onSaveFinished.
     */
    public final void notifyBlacklistChanged() {
        for (ControllerListener l : listeners) {
            if (l instanceof AlertListener) {
                ((AlertListener) l).onSaveFinished();
            }
        }
    }

    /**
     * msg is handed to onLabel unchanged, including a null value.
     */
    public final void notifyBlacklistText(String msg) {
        for (ControllerListener l : listeners) {
            if (l instanceof AlertListener) {
                ((AlertListener) l).onLabel(msg);
            }
        }
    }


}
