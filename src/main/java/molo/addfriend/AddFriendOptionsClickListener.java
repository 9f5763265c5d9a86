/*
 * Routes taps on the add-friend screen's option buttons to matching screens. Each screen is
 * started for a result with its own request code, so the host activity can tell the replies apart.
 * The tapped view is compared against button fields held by AddFriendActivity, and every launch
 * goes through that activity's activity field. Creating a group is refused with a non-cancelable
 * alert once the group list already holds 200 or more entries.
 */
package molo.addfriend;

import android.content.Intent;
import android.view.View;

import gs.molo.moloapp.group.CreateGroupActivity;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.gui.utils.AlertDialogPanel;
import molo.qrcode.QRCodeCaptureActivity;
import molo.setting.SettingsFriendsActivity;
import molo.shake.ShakeActivity;

final class AddFriendOptionsClickListener implements android.view.View.OnClickListener {

    final AddFriendActivity activity;


    AddFriendOptionsClickListener(AddFriendActivity addfriendactivity) {
        super();
        activity = addfriendactivity;
    }

    @Override
    public final void onClick(View view) {
        // Views are matched by equals against the activity's buttons, so a view that is none of
        // them falls through every branch and the tap does nothing.
        if(view.equals(activity.addTitleButton)) {
            Intent intent = new Intent();
            intent.setClass(activity.activity, SettingsFriendsActivity.class);
            activity.activity.startActivityForResult(intent, 1);
        } else
            if(view.equals(activity.qrCodeButton)) {
                Intent intent1 = new Intent();
                intent1.setClass(activity.activity, QRCodeCaptureActivity.class);
                // The QR scanner gets its open mode through the openType extra, and its reply
                // comes back under request code 3.
                intent1.putExtra("openType", 1);
                activity.activity.startActivityForResult(intent1, 3);
            } else if(view.equals(activity.userIdButton)) {
                Intent intent2 = new Intent();
                intent2.setClass(activity.activity, AddFriendByUserIdActivity.class);
                activity.activity.startActivityForResult(intent2, 2);
            } else if(view.equals(activity.shakeButton)) {
                Intent obj = new Intent();
                obj.setClass(activity.activity, ShakeActivity.class);
                activity.activity.startActivityForResult(obj, 4);
            } else if(view.equals(activity.createGroupButton)) {
                // At 200 groups or more the alert replaces the launch: 199 groups still opens the
                // screen, but 200 shows the limit message and returns.
                if(OfflineService.model.groupManager.getGroupList().size() >= 200) {
                    activity.dialogContent = new AlertDialogPanel(activity.activity, activity.activity);
                    activity.dialogContent.setMessage(activity.getString(R.string.hint_Group_Limit));
                    activity.waitDialog.setContentView(activity.dialogContent.getPanel());
                    // Non-cancelable, so the back key does not close this alert.
                    activity.waitDialog.setCancelable(false);
                    activity.waitDialog.show();
                    return;
                }
                Intent intent3 = new Intent();
                // The type extra of 3 is passed for CreateGroupActivity to read, and its result
                // returns under request code 7.
                intent3.putExtra("type", 3);
                intent3.setClass(activity.activity, CreateGroupActivity.class);
                activity.activity.startActivityForResult(intent3, 7);
            }
    }
}
