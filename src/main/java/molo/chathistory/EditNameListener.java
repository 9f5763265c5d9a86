/*
 * Opens SettingsProfileFieldActivity to edit the friend's display name, passing the current shown
 * name, moloid and account name, then closes the detail dialog.
 */
package molo.chathistory;

import android.content.Intent;
import android.view.View;

import molo.setting.SettingsProfileFieldActivity;

/**
 * Edit Name
 */
final class EditNameListener implements View.OnClickListener {

	final FriendDetailPanel panel;

	EditNameListener(FriendDetailPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent().setClass(this.panel.activity, SettingsProfileFieldActivity.class)
				.putExtra("originalData", this.panel.friend.getShowName())
				.putExtra("moloid", this.panel.friend.getMoloid())
				.putExtra("friendName", this.panel.friend.getName());
		// Request code 999 is also the one ProfileSettingsListener uses for the user's own
		// profile.
		this.panel.activity.startActivityForResult(intent, 999);

		this.panel.dialog.dismiss();
	}
}
