/*
 * Opens the ChatMediaStoreFilesActivity picker for a result with request code 0; the picker
 * returns the chosen directory in its "path" extra.
 */
package molo.chathistory;

import android.content.Intent;
import android.view.View;

final class OpenFilesClickListener implements View.OnClickListener {
	OpenFilesClickListener(ChatMediaStoreEditPathActivity act) {
		this.activity = act;
	}

	final ChatMediaStoreEditPathActivity activity;

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity.self, ChatMediaStoreFilesActivity.class);
		activity.self.startActivityForResult(intent, 0);
	}
}
