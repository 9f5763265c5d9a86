/*
 * Routes group session and upload messages to a SessionNotifier and an UploadNotifier built in the
 * constructor. Several codes share a target: 10005 and 10006 both update the session index, and
 * 10016 and 10019 both mark it ready. Because dispatch reaches every controller, 10005 and 10006
 * are also handled by FriendController. Notifiers may register by class through
 * registerGroupController, for lookup with getGroupController.
 */
package gs.molo.moloapp.controller;

import android.os.Message;

import gs.molo.moloapp.dispatch.NotifierBase;
import gs.molo.moloapp.dispatch.SessionNotifier;
import gs.molo.moloapp.dispatch.UploadNotifier;

import java.util.HashMap;
import java.util.List;

/**
* 群管理器
*
*/

public class GroupController extends BaseController {
    private HashMap handlersByType = new HashMap();
    SessionNotifier sessionNotifier;
    UploadNotifier uploadNotifier;

    public GroupController(ControllerManager paramOfflineService) {
        super(paramOfflineService);
        this.sessionNotifier = new SessionNotifier(this);
        this.uploadNotifier = new UploadNotifier(this);
    }

    public final <T> T getGroupController(Class<T> paramClass) {
        return (T) this.handlersByType.get(paramClass);
    }

    public final void handleMessage(Message paramMessage) {
        // Cast before the switch, so the obj of every dispatched message must be null or an
        // Object[].
        Object[] arrayOfObject = (Object[])paramMessage.obj;
        switch (paramMessage.what) {
            case 10005:
            case 10006:
                this.sessionNotifier.notifyIndex(((Integer)arrayOfObject[0]).intValue());
                break;

            case 10016:
            case 10019:
                this.sessionNotifier.notifyReady();
                break;

            case 10035:
                this.sessionNotifier.notifyCount(((Integer)arrayOfObject[0]).intValue());
                break;

            case 10034:
                this.sessionNotifier.notifyFinish();
                break;

            case 10032:
                this.sessionNotifier.notifyList((List)arrayOfObject[0]);
                break;

            case 10050:
                this.sessionNotifier.notifyClose();
                break;

            case 10053:
                ((Integer)arrayOfObject[0]).intValue();
                this.uploadNotifier.notifyCancel();
                break;

            case 10056:
                this.uploadNotifier.notifyAlert();
                break;

            case 22002:
                this.uploadNotifier.notifyMute();
                break;
        }
    }

    /**
     * The first instance per runtime class wins; later ones are ignored.
     */
    public final void registerGroupController(NotifierBase paramNotifierBase) {
        if (!this.handlersByType.containsKey(paramNotifierBase.getClass()))
            this.handlersByType.put(paramNotifierBase.getClass(), paramNotifierBase);
    }
}
