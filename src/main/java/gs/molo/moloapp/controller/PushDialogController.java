/*
 * Updates a push-message dialog activity held in dialogActivity. It acts only while that reference
 * is a PushDialogSleepActivity; when it is null or another type, codes 100000 and 100001 are
 * ignored.
 */
package gs.molo.moloapp.controller;

import android.os.Message;

import java.util.List;

import molo.DataStructure.MsgRecord;
import molo.pushdialog.PushDialogSleepActivity;

/**
 * 查看推送消息管理
 */
public class PushDialogController extends BaseController {
    Object dialogActivity;

    public PushDialogController(ControllerManager controllerManager) {
        super(controllerManager);
    }

    public final void handleMessage(Message msg) {
        Object[] arrobject = (Object[]) msg.obj;
        switch (msg.what) {
            case 100000:
                if (dialogActivity instanceof PushDialogSleepActivity) {
                    PushDialogSleepActivity dialogActivity = (PushDialogSleepActivity) this.dialogActivity;
                    List<MsgRecord> list = (java.util.List<molo.DataStructure.MsgRecord>) arrobject[0];
                    // The adapter gets the new list before refreshList runs, so the refresh shows
                    // the new messages.
                    dialogActivity.adapter.setMessages(list);
                    dialogActivity.refreshList();
                }
                break;
            case 100001:
                if (dialogActivity instanceof PushDialogSleepActivity) {
                    PushDialogSleepActivity dialogActivity = (PushDialogSleepActivity) this.dialogActivity;
                    // 100001 reads only param[1], so the payload needs at least two elements.
                    dialogActivity.bindMessage((MsgRecord) arrobject[1]);
                }
                break;
        }
    }

    /**
     * The controller keeps this reference until a later call replaces it.
     */
    public final void setDialogActivity(Object dialogActivity) {
        this.dialogActivity = dialogActivity;
    }
}
