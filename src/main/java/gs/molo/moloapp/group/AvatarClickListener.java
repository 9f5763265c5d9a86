/*
 * Opens the popup's avatar full screen. A tap reads the path that the tapped NetworkImageView last
 * loaded. Only if that path names an existing file does it close the popup dialog and start
 * FilePhotoActivity with the path under "path" and "isSend" set to false.
 */
package gs.molo.moloapp.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import gs.molo.moloapp.image.NetworkImageView;

import java.io.File;

import molo.molophotobrowse.fileslist.FilePhotoActivity;

final class AvatarClickListener implements View.OnClickListener {
	final GroupPageHost popup;

	AvatarClickListener(GroupPageHost paramFriendActionPopup) {
		this.popup = paramFriendActionPopup;
	}

	public final void onClick(View paramView) {
		NetworkImageView avatar = (NetworkImageView) paramView;
		String localPath = avatar.currentUrl;
		File localFile = new File(localPath);
		// Any other path does nothing, so a tap before an avatar file exists is ignored.
		if (localFile.exists()) {
			Intent intent = new Intent();
			intent.setClass(popup.activity, FilePhotoActivity.class);
			Bundle localBundle = new Bundle();
			localBundle.putString("path", localFile.getPath());
			localBundle.putBoolean("isSend", false);
			intent.putExtras(localBundle);
			this.popup.dialog.dismiss();
			this.popup.activity.startActivity(intent);
		}
	}
}
