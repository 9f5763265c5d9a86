/*
 * Dispatches taps on the notification settings screen. The ring, shake, usage and message-content
 * switches show loading and post their own message code with the opposite of the Boolean in the
 * matching check view's tag. The ringing entries post bare codes. The remaining entries open a
 * choice dialog whose listener keeps a reference to this object to reach the activity.
 */
package molo.setting;

import android.os.Message;
import android.view.View;

import molo.appr.OfflineService;
import molo.appr.R;

import static gs.molo.moloapp.util.MessageFactory.createMessage;

final class NotificationsMenuClickListener implements View.OnClickListener {

    final SettingsNotificationsActivity activity;

    NotificationsMenuClickListener(SettingsNotificationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_remind_ring:
                activity.showLoading();
                // Each switch reads its current state from the tag, so the tag must hold a Boolean
                // before the first tap.
                boolean z = (boolean) activity.cbRemindRing.getTag();
                Message message = createMessage(20009, !z);
                OfflineService.model.postMessage(message);
                break;
            case R.id.btn_remind_shake:
                activity.showLoading();
                z = (boolean) activity.cbRemindShake.getTag();
                message = createMessage(20008, !z);
                OfflineService.model.postMessage(message);
                break;
            case R.id.btn_remind_used:
                activity.showLoading();
                z = (boolean) activity.cbRemindUsed.getTag();
                message = createMessage(20002, !z);
                OfflineService.model.postMessage(message);
                break;
            case R.id.btn_remind_stop:
                String[] options;
                int item;
                // While the button does not read restart, the list leads with the restart choice
                // and item is 0. Otherwise that choice is dropped and item is 1.
                // RemindTimeDialogListener adds item to the tapped index, so both lists reach the
                // same cases: the first stop choice is index 1 in the three-entry list and index 0
                // plus 1 in the two-entry list.
                if (!activity.btnRemindStop.getText().toString().equals(activity.getString(R.string.restart))) {
                    options = new String[3];
                    options[0] = activity.getString(R.string.restart);
                    options[1] = activity.getString(R.string.stop_Time);
                    options[2] = activity.getString(R.string.stop_Time2);
                    item = 0;

                } else {
                    options = new String[2];
                    options[0] = activity.getString(R.string.stop_Time);
                    options[1] = activity.getString(R.string.stop_Time2);
                    if (activity.btnRemindStop.getText().toString().equals(activity.getString(R.string.restart))) {
                        item = 1;
                    } else {
                        item = 0;
                    }
                }
                activity.showChoiceDialog(options, new RemindTimeDialogListener(this, item));
                break;
            case R.id.btn_remind_ringing:
                // No loading indicator is shown for the two ringing entries, unlike the switches.
                message = createMessage(20004);
                OfflineService.model.postMessage(message);
                break;
            case R.id.btn_voipremind_ringing:
                message = createMessage(20006);
                OfflineService.model.postMessage(message);
                break;
            case R.id.btn_pushdialog_screenon:
                // Both screen entries share screenOptions, so the index their listeners send
                // refers to positions in that array.
                activity.showChoiceDialog(activity.screenOptions, new ScreenOnDialogListener(this));
                break;
            case R.id.btn_pushdialog_screenoff:
                activity.showChoiceDialog(activity.screenOptions, new ScreenOffDialogListener(this));
                break;
            case R.id.btn_display_msgcontent:
                activity.showLoading();
                z = (boolean) activity.cbDisplayMsg.getTag();
                message = createMessage(20012, !z);
                OfflineService.model.postMessage(message);
                break;
        }
    }

}
