/*
 * Avatar click handler that closes the detail dialog and opens FilePhotoActivity for the bound
 * user's picture.
 */
package molo.chathistory;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import molo.molophotobrowse.fileslist.FilePhotoActivity;

/**
 * Avartar
 */
final class FaceClickListener implements View.OnClickListener {

	final FriendDetailPanel panel;

	FaceClickListener(FriendDetailPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View v) {
		Intent filePhotoIntent = new Intent();
		filePhotoIntent.setClass(this.panel.activity, FilePhotoActivity.class);

		Bundle bundle = new Bundle();
		// The "path" extra carries the panel's moloKey, which only bind sets, so bind must run
		// before the avatar is clicked.
		bundle.putString("path", this.panel.moloKey);
		bundle.putBoolean("isSend", false);
		filePhotoIntent.putExtras(bundle);
		this.panel.dialog.dismiss();
		this.panel.activity.startActivity(filePhotoIntent);
	}
}
