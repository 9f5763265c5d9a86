/*
 * Refreshes the file list, then hides the loading bar. Since it touches views, it belongs on the
 * UI thread.
 */
package molo.molophotobrowse.fileslist;

import android.view.View;

final class HideProgressTask implements Runnable {
final FilesActivity activity;

HideProgressTask(FilesActivity activity) {
	this.activity = activity;
}

@Override
public final void run() {
	activity.refreshList();
	activity.loadingBar.setVisibility(View.INVISIBLE);
}
}
