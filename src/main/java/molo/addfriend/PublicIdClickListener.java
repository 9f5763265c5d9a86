/*
 * Opens the profile ID settings screen with request code 1, but only when the user's own public ID
 * is still empty. Once a public ID is set, the tap does nothing.
 */
package molo.addfriend;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import molo.appr.OfflineService;
import molo.setting.SettingsProfileIDActivity;

final class PublicIdClickListener implements android.view.View.OnClickListener {

    final AddFriendByUserIdActivity activity;

    PublicIdClickListener(AddFriendByUserIdActivity addfriendbyuseridactivity) {
        super();
        activity = addfriendbyuseridactivity;
    }

    @Override
    public final void onClick(View view) {
        // TextUtils.isEmpty treats null and the empty string alike, so either one opens the
        // settings screen.
        if(TextUtils.isEmpty(OfflineService.model.selfManager.getUserInfo().publicID)) {
            Intent intent = new Intent();
            intent.setClass(activity.activity, SettingsProfileIDActivity.class);
            activity.activity.startActivityForResult(intent, 1);
            return;
        }
    }
}
