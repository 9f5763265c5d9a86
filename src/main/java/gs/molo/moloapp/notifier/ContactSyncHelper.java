/*
 * Fans events out to registered listeners that implement ConversationListener, and posts coded
 * Android Messages to OfflineService.model from static methods. Each instance method walks the
 * inherited listeners collection in order and calls one callback on each ConversationListener;
 * other listeners are ignored, and an empty collection means nothing happens. The static methods
 * need no instance and only build a message and post it, so OfflineService.model must already be
 * set when they run.
 */
package gs.molo.moloapp.notifier;

import android.os.Message;

import gs.molo.moloapp.controller.ControllerListener;
import gs.molo.moloapp.controller.FriendController;
import gs.molo.moloapp.listener2.ConversationListener;
import gs.molo.moloapp.util.MessageFactory;

import java.util.List;

import molo.appr.OfflineService;

public class ContactSyncHelper extends FriendRequestHandler {

    public ContactSyncHelper(FriendController hub) {
        super(hub);
    }

    /**
     * Signals a reset through onStart2, carrying no payload.
     */
    public final void notifySystemClear() {
        for (ControllerListener l : listeners) {
            if (l instanceof ConversationListener) {
                ((ConversationListener) l).onStart2();
            }
        }
    }

    /**
     * Every ConversationListener receives the same List reference, which is not copied here, so a
     * change made by one listener is seen by the next.
     */
    public final void notifySystemList(List dataList) {
        for (ControllerListener l : listeners) {
            if (l instanceof ConversationListener) {
                ((ConversationListener) l).onItems(dataList);
            }
        }
    }

    public final void notifySystemListReplace(List dataList) {
        for (ControllerListener l : listeners) {
            if (l instanceof ConversationListener) {
                ((ConversationListener) l).onRemove(dataList);
            }
        }
    }

    public final void notifySystemListAppend(List dataList) {
        for (ControllerListener l : listeners) {
            if (l instanceof ConversationListener) {
                ((ConversationListener) l).onRemove(dataList);
            }
        }
    }

    /**
     * code and msg reach onEvent unchanged, and a null msg is passed on as is.
     */
    public final void notifySystemCode(int code, String msg) {
        for (ControllerListener l : listeners) {
            if (l instanceof ConversationListener) {
                ((ConversationListener) l).onEvent(code, msg);
            }
        }
    }

    public final void notifySystemCodeAlt(int code, String msg) {
        for (ControllerListener l : listeners) {
            if (l instanceof ConversationListener) {
                ((ConversationListener) l).onEvent(code, msg);
            }
        }
    }

    public static void notifySystemStatus() {
        // Message is built from code 10013 alone and posted to the models.
        Message m = MessageFactory.createMessage(10013);
        OfflineService.model.postMessage(m);
    }

    /**
     * errText travels as the payload under code 10057 and is not checked before posting.
     */
    public static void notifySystemText(String errText) {
        Message m = MessageFactory.createMessage(10057, errText);
        OfflineService.model.postMessage(m);
    }

}
