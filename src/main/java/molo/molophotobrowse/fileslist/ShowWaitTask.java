/*
 * Makes the loading bar visible, the same work as ShowProgressTask. It must run on the UI thread.
 */
package molo.molophotobrowse.fileslist;

import android.view.View;

final class ShowWaitTask implements Runnable {
	final FilesActivity activity;

	ShowWaitTask(FilesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.loadingBar.setVisibility(View.VISIBLE);
	}
}
