/*
 * Forwards status events to registered listeners that implement StatusListener: a blocked code
 * through onCode, text through onText, and an unblocked code through onLevel. Other listener types
 * are skipped, and values pass through unchanged.
 */
package gs.molo.moloapp.notifier;

import gs.molo.moloapp.controller.ControllerListener;
import gs.molo.moloapp.controller.FriendController;
import gs.molo.moloapp.listener2.StatusListener;

import java.util.List;

public class FriendStatusHandler extends FriendRequestHandler {

    public FriendStatusHandler(FriendController hub) {
        super(hub);
    }

    public final void notifyMessageBlocked(int code) {
        for (ControllerListener l : listeners) {
            if (l instanceof StatusListener) {
                ((StatusListener) l).onCode(code);
            }
        }
    }

    public final void notifyMessageText(String msg) {
        for (ControllerListener l : listeners) {
            if (l instanceof StatusListener) {
                ((StatusListener) l).onText(msg);
            }
        }
    }

    public final void notifyMessageUnblocked(int code) {
        for (ControllerListener l : listeners) {
            if (l instanceof StatusListener) {
                ((StatusListener) l).onLevel(code);
            }
        }
    }
}
