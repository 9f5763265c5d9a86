/*
 * Posts request-related Messages to OfflineService.model from static methods, and delivers request
 * data to registered BaseListener instances from instance methods. Each static sender builds a
 * payload-free message from a fixed code through MessageFactory. Each instance method loops once
 * over the inherited listeners collection and calls one BaseListener callback with its argument
 * unchanged; entries of other types are skipped.
 */
package gs.molo.moloapp.notifier;

import android.os.Message;

import gs.molo.moloapp.controller.ControllerListener;
import gs.molo.moloapp.controller.FriendController;
import gs.molo.moloapp.data.CategoryItems;
import gs.molo.moloapp.listener2.BaseListener;
import gs.molo.moloapp.util.MessageFactory;

import java.util.List;

import molo.appr.OfflineService;

public class FriendInfoHandler extends FriendRequestHandler {

    public FriendInfoHandler(FriendController hub) {
        super(hub);
    }

    public static void sendRequestsLoad() {
        Message m = MessageFactory.createMessage(10042);
        OfflineService.model.postMessage(m);
    }

    public static void sendRequestsRefresh() {
        Message m = MessageFactory.createMessage(10044);
        OfflineService.model.postMessage(m);
    }

    public static void sendRequestsClear() {
        Message m = MessageFactory.createMessage(10045);
        OfflineService.model.postMessage(m);
    }

    /**
     * Unlike the list methods here, this passes a single CategoryItems entry, through
     * onDataLoaded.
     */
    public final void notifyRequestEntry(CategoryItems data) {
        for (ControllerListener l : listeners) {
            if (l instanceof BaseListener) {
                ((BaseListener) l).onDataLoaded(data);
            }
        }
    }

    /**
     * onListLoaded receives the list reference itself, shared by all BaseListener entries.
     */
    public final void notifyRequestList(List dataList) {
        for (ControllerListener l : listeners) {
            if (l instanceof BaseListener) {
                ((BaseListener) l).onListLoaded(dataList);
            }
        }
    }

    /**
     * dataList goes to onListCleared unchanged; an empty list is still delivered.
     */
    public final void notifyRequestRejected(List dataList) {
        for (ControllerListener l : listeners) {
            if (l instanceof BaseListener) {
                ((BaseListener) l).onListCleared(dataList);
            }
        }
    }

    public final void notifyRequestUpdated(List dataList) {
        for (ControllerListener l : listeners) {
            if (l instanceof BaseListener) {
                ((BaseListener) l).onListChanged(dataList);
            }
        }
    }

    public final void notifyRequestAccepted(List dataList) {
        for (ControllerListener l : listeners) {
            if (l instanceof BaseListener) {
                ((BaseListener) l).onListRemoved(dataList);
            }
        }
    }

    public final void notifyRequestRemoved(List dataList) {
        for (ControllerListener l : listeners) {
            if (l instanceof BaseListener) {
                ((BaseListener) l).onListAdded(dataList);
            }
        }
    }
}
