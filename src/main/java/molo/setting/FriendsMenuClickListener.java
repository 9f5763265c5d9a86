/*
 * Handles the friend settings menu. Two switches post a message to the offline model carrying the
 * opposite of the state held in their check view's tag. The other buttons open the hidden list,
 * the block list, the category settings or the contact dialog. The loading indicator is shown
 * before the id is examined, so branches that do no network work take it down themselves.
 */
package molo.setting;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.friendcategory.FriendCategorySettingActivity;

import static gs.molo.moloapp.util.MessageFactory.createMessage;
import static molo.app.util.AppUtils.isNetworkAvailable;

final class FriendsMenuClickListener implements View.OnClickListener {

    final SettingsFriendsActivity activity;

    FriendsMenuClickListener(SettingsFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.showLoading();
        Intent intent;
        switch (view.getId()) {
            case R.id.btn_AddFriend_Auto:
                // Offline, the indicator raised above is taken down again and a toast is shown;
                // nothing is posted.
                if (!isNetworkAvailable(activity.self)) {
                    activity.dismissLoading();
                    activity.showToast(R.string.hint_NoInterNet);
                } else {
                    // A true tag means the switch is on, so message 20014 carries false to turn it
                    // off, and the reverse.
                    boolean z = (boolean) activity.cbAddFriendAuto.getTag();
                    Message message = createMessage(20014, !z);
                    OfflineService.model.postMessage(message);
                }
                break;
            case R.id.btn_AddFriend_ByHand:
                activity.dismissLoading();
                activity.contactDialog.show();
                break;
            case R.id.btn_HideList:
                // Request codes 2 and 1 keep the hidden-list and block-list results apart.
                intent = new Intent(activity.self, SettingsHiddenFriendActivity.class);
                activity.self.startActivityForResult(intent, 2);
                break;
            case R.id.btn_LockList:
                intent = new Intent(activity.self, SettingsBlockFriendActivity.class);
                activity.self.startActivityForResult(intent, 1);
                break;
            case R.id.btn_AllowBeAdd:
                if (!isNetworkAvailable(activity.self)) {
                    activity.dismissLoading();
                    activity.showToast(R.string.hint_NoInterNet);
                } else {
                    boolean z = (boolean) activity.cbAllowBeAdd.getTag();
                    Message message = createMessage(20015, !z);
                    OfflineService.model.postMessage(message);
                }
                break;
            case R.id.btn_FriendCategorySetting:
                activity.dismissLoading();
                intent = new Intent();
                intent.setClass(activity.self, FriendCategorySettingActivity.class);
                activity.self.startActivity(intent);
                break;
        }
    }

}
