/*
 * Shows a long toast saying the copy failed because the folder name repeats, then hides the
 * loading bar. It touches views, so it must run on the UI thread.
 */
package molo.molophotobrowse.fileslist;

import android.view.View;
import android.widget.Toast;

import molo.appr.R;

final class CopyFailTask implements Runnable {
final FilesActivity activity;

CopyFailTask(FilesActivity activity) {
	this.activity = activity;
}

@Override
public final void run() {
Toast.makeText(activity,
		activity
				.getString(R.string.copy_Fail_Folder_Name_Repeat),
		Toast.LENGTH_LONG)
		.show();
activity.loadingBar.setVisibility(View.INVISIBLE);
}
}
