/*
 * Opens SettingsFriendsActivity from the edit screen's manage button with request code 1.
 * EditMemberActivity.onActivityResult only passes the result on to its superclass.
 */
package molo.choosemember;

import android.content.Intent;
import android.view.View;

import molo.setting.SettingsFriendsActivity;

final class OpenSettingsClickListener implements View.OnClickListener {
    final EditMemberActivity activity;

    OpenSettingsClickListener(EditMemberActivity self) {
        activity = self;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(activity.self, SettingsFriendsActivity.class);
        activity.self.startActivityForResult(intent, 1);
    }
}
