/*
 * Saves the chosen directory under "ChatMediaStorePATH", returns it in the "path" extra with
 * RESULT_OK and closes the picker. This ends the picker exactly as a successful new folder does in
 * ConfirmFolderClickListener.
 */
package molo.chathistory;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import molo.app.util.AppUtils;

final class ConfirmPathClickListener implements View.OnClickListener {
	ConfirmPathClickListener(ChatMediaStoreFilesActivity act) {
		this.activity = act;
	}

	final ChatMediaStoreFilesActivity activity;

	@Override
	public void onClick(View v) {
		AppUtils.savePreference("ChatMediaStorePATH", activity.selectedPath, String.class);
		Intent intent = new Intent();
		intent.putExtra("path", activity.selectedPath);
		activity.activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();

	}
}
