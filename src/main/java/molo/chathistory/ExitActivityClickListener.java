/*
 * Finishes the files picker and dismisses its dialog; finish only schedules destruction, so the
 * dismiss still runs.
 */
package molo.chathistory;

import android.view.View;

final class ExitActivityClickListener implements View.OnClickListener {
	ExitActivityClickListener(ChatMediaStoreFilesActivity act) {
		this.activity = act;
	}

	final ChatMediaStoreFilesActivity activity;

	@Override
	public void onClick(View v) {
		activity.finish();
		activity.dialog.dismiss();

	}
}
