/*
 * Shows a long toast that the target name already exists, hides the loading bar and lets toolbar
 * clicks through again by setting canTouch.
 */
package molo.molophotobrowse.fileslist;

import android.view.View;
import android.widget.Toast;

import molo.appr.R;

final class TargetNameRepeatTask implements Runnable {
final FilesActivity activity;

TargetNameRepeatTask(FilesActivity activity) {
	this.activity = activity;
}

@Override
public final void run() {
Toast.makeText(activity,
		activity
				.getString(R.string.target_Name_Repeat),
		Toast.LENGTH_LONG)
		.show();
activity.loadingBar.setVisibility(View.INVISIBLE);
FilesActivity.canTouch = true;
}
}
