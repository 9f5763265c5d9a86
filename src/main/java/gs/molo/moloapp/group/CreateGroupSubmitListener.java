/*
 * Handles the submit click on the group screen and picks one of two paths by activity mode. In
 * mode 4 it posts message 13004 carrying the existing group id, the typed name, the current icon
 * and the friend and pending key arrays from the group manager, each array preceded by its length.
 * Otherwise it needs a non-blank name and at least one non-null member, then posts message 13001
 * with the name, 0L and the members' moloKeys. If either check fails, it shows a non-cancelable
 * alert in the activity's dialog instead.
 */
package gs.molo.moloapp.group;

import android.os.Message;
import android.view.View;

import gs.molo.moloapp.controller.ControllerManager;
import gs.molo.moloapp.notify.GroupNotifier;
import gs.molo.moloapp.database.BaseGroupMember;
import gs.molo.moloapp.util.MessageFactory;

import java.util.List;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.gui.utils.AlertDialogPanel;

final class CreateGroupSubmitListener implements View.OnClickListener {
    final CreateGroupActivity activity;

    CreateGroupSubmitListener(CreateGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Mode 4 skips the name and member checks below, and loading is shown before the message
        // is built.
        if(this.activity.mode == 4) {
            List friendKeys = OfflineService.model.groupManager.getFriendKeys();
            List pendingKeys = OfflineService.model.groupManager.getPendingKeys();
            this.activity.showLoading();
            GroupNotifier controller = this.activity.groupManager;
            // Each key array follows its own size, so the receiver can split the varargs: 2
            // friends and 1 pending key give 2, the 2 keys, 1, then the 1 key.
            Message msg = MessageFactory.createMessage(13004,this.activity.groupInfo.getGid(),this.activity.groupNameInput.getText().toString(),
                    this.activity.groupInfo.getIcon(),friendKeys.size(),(String[])friendKeys.toArray(new String[friendKeys.size()]),pendingKeys.size(),
                    (String[])pendingKeys.toArray(new String[pendingKeys.size()]));
            OfflineService.model.postMessage(msg);
            return;
        }

        // The name is trimmed only for this test. The posted name keeps its spaces, so " a "
        // passes and is sent as typed.
        if(!"".equals(this.activity.groupNameInput.getText().toString().trim())) {
            // Null placeholder cells from the adapter are dropped first, so the size test counts
            // real members only.
            List members = this.activity.memberAdapter.getNonEmptyMembers();
            if(members.size() > 0) {
                String[] moloKeys = new String[members.size()];
                int index = 0;
                while(index < members.size()) {
                    moloKeys[index] = ((BaseGroupMember)members.get(index)).getMoloKey();
                    ++index;
                }

                ControllerManager controllerManager = OfflineService.injector;
                Message msg = MessageFactory.createMessage(13001,this.activity.groupNameInput.getText().toString(),0L,moloKeys);
                OfflineService.model.postMessage(msg);
                this.activity.showLoading();
                return;
            }

            this.activity.memberHelper = new AlertDialogPanel(this.activity, this.activity);
            this.activity.memberHelper.setMessage(this.activity.getString(R.string.hint_Create_Fail2));
            this.activity.dialog.setContentView(this.activity.memberHelper.getPanel());
            // With setCancelable(false) the back key cannot close the alert.
            this.activity.dialog.setCancelable(false);
            this.activity.dialog.show();
            return;
        }

        this.activity.memberHelper = new AlertDialogPanel(this.activity, this.activity);
        this.activity.memberHelper.setMessage(this.activity.getString(R.string.hint_Input_Group_Name));
        this.activity.dialog.setContentView(this.activity.memberHelper.getPanel());
        this.activity.dialog.setCancelable(false);
        this.activity.dialog.show();
        return;



    }
}
