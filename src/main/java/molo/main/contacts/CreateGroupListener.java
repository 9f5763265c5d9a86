/*
 * Click handler for a group panel's member row: opens CreateGroupActivity with type 4 and the
 * panel's current groupId, then drops the cached face bitmap and dismisses the panel dialog.
 */
package molo.main.contacts;

import android.content.Intent;
import android.view.View;

import gs.molo.moloapp.group.CreateGroupActivity;

final class CreateGroupListener implements android.view.View.OnClickListener {
	final FriendPanel panel;
	
	CreateGroupListener(FriendPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(panel.activity, CreateGroupActivity.class);
		intent.putExtra("type", 4);
		// groupId is assigned only when showPanel runs in mode 2 or 9; otherwise it keeps its
		// earlier value or the constructor's "".
		intent.putExtra("groupid", panel.groupId);
		panel.activity.startActivity(intent);
		panel.faceBitmap = null;
		panel.dialog.dismiss();
	}
}
