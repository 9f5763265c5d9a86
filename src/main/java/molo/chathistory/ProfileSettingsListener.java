/*
 * Opens SettingsProfileActivity for the user's own profile under request code 999, then closes the
 * detail dialog. bind attaches this listener only for panel type 0.
 */
package molo.chathistory;

import android.content.Intent;
import android.view.View;

import molo.setting.SettingsProfileActivity;

/**
 * 個人資料
 */
final class ProfileSettingsListener implements View.OnClickListener {

	final FriendDetailPanel panel;

	ProfileSettingsListener(FriendDetailPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(this.panel.activity, SettingsProfileActivity.class);
		this.panel.activity.startActivityForResult(intent, 999);

		this.panel.dialog.dismiss();
	}
}
