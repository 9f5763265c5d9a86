/*
 * Opens the user's own profile settings from the popup. A tap starts SettingsProfileActivity for a
 * result with request code 999. It then clears the cached avatar bitmap and dismisses the dialog.
 */
package gs.molo.moloapp.group;

import android.content.Intent;
import android.view.View;

import molo.setting.SettingsProfileActivity;

final class ProfileClickListener implements View.OnClickListener {
	final GroupPageHost popup;

	ProfileClickListener(GroupPageHost paramFriendActionPopup) {
		this.popup = paramFriendActionPopup;
	}

	public final void onClick(View paramView) {
		Intent localIntent = new Intent();
		localIntent.setClass(
				this.popup.activity,
				SettingsProfileActivity.class);
		this.popup.activity.startActivityForResult(localIntent, 999);
		this.popup.avatarBitmap = null;
		this.popup.dialog.dismiss();
	}
}
