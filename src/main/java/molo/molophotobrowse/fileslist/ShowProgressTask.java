/*
 * Makes the loading bar visible. It touches a view, so it must run on the UI thread.
 */
package molo.molophotobrowse.fileslist;

import android.view.View;

final class ShowProgressTask implements Runnable {
final FilesActivity activity;

ShowProgressTask(FilesActivity activity) {
	this.activity = activity;
}

@Override
public final void run() {
	activity.loadingBar.setVisibility(View.VISIBLE);
}
}
