/*
 * Combines two delivery paths. Static senders build a coded Message with MessageFactory and post
 * it to OfflineService.model, so they work without an instance but need that model set up.
 * Instance methods call NoticeListener callbacks on each registered listener of that type, relying
 * on the listeners kept by the base class, and skip every other listener.
 */
package gs.molo.moloapp.notifier;

import android.os.Message;

import gs.molo.moloapp.controller.ControllerListener;
import gs.molo.moloapp.controller.FriendController;
import gs.molo.moloapp.listener2.NoticeListener;
import gs.molo.moloapp.util.MessageFactory;

import java.util.List;

import molo.appr.OfflineService;
import molo.ser.model.MoloUser;

public class FriendCategoryService extends FriendRequestHandler {
    public FriendCategoryService(FriendController hub) {
        super(hub);
    }

    public static void sendLoginStatus() {
        Message m = MessageFactory.createMessage(10048);
        OfflineService.model.postMessage(m);
    }

    /**
     * Packs all four arguments into one message under code 10038, in this argument order.
     */
    public static void sendLoginDetails(int count, String verification, List dataList, List dataList2) {
        Message m = MessageFactory.createMessage(10038, count, verification, dataList, dataList2);
        OfflineService.model.postMessage(m);
    }

    public static void sendLoginList(List list) {
        Message m = MessageFactory.createMessage(10046, list);
        OfflineService.model.postMessage(m);
    }

    public static void sendLoginUser(MoloUser user) {
        Message m = MessageFactory.createMessage(10047, user);
        OfflineService.model.postMessage(m);
    }

    public final void notifyLoginClear() {
        for (ControllerListener l : listeners) {
            if (l instanceof NoticeListener) {
                ((NoticeListener) l).onClose();
            }
        }
    }

    /**
     * msg is handed to onTitle unchanged on every NoticeListener.
     */
    public final void notifyLoginText(String msg) {
        for (ControllerListener l : listeners) {
            if (l instanceof NoticeListener) {
                ((NoticeListener) l).onTitle(msg);
            }
        }
    }

}
