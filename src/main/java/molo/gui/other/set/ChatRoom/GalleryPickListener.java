/*
 * Opens MultimediaDetailActivity with Type 14 to pick a background image. The result returns to
 * ChatBackgroundTypeSetActivity as request code 9, which loads the image from AppConfig.password.
 */
package molo.gui.other.set.ChatRoom;

import android.content.Intent;
import android.view.View;

import molo.gallery.MultimediaDetailActivity;

final class GalleryPickListener implements View.OnClickListener {
	final ChatBackgroundTypeSetActivity activity;
	GalleryPickListener(ChatBackgroundTypeSetActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View view) {
		Intent intent = new Intent();
		intent.setClass(activity.activity,MultimediaDetailActivity.class);
		intent.putExtra("Type", 14);
		activity.activity.startActivityForResult(intent , 9);
	}
}
