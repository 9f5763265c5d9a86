/*
 * Click handler of the media save-path screen that starts FilesActivity through activity.self with
 * a bare intent.
 */
package molo.chathistory;

import android.content.Intent;
import android.view.View;

import molo.molophotobrowse.fileslist.FilesActivity;

/**
 * Opens the file browser so the saved media can be looked at; FilesActivity starts at the storage
 * root, as it takes no start folder outside save mode.
 */
final class OpenSavePathClickListener implements View.OnClickListener {
	final ChatMediaStoreEditPathActivity activity;

	OpenSavePathClickListener(ChatMediaStoreEditPathActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// No flags or extras are set, so the browser opens in its plain browsing mode.
		activity.self.startActivity(new Intent(activity.self, FilesActivity.class));
	}
}
