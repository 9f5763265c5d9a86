/*
 * Shows a long success toast. copyFile posts it through the activity handler after a file is
 * copied.
 */
package molo.molophotobrowse.fileslist;

import android.widget.Toast;

import molo.appr.R;

final class SaveSuccessNotifier implements Runnable {

	final FilesActivity activity;
	
	SaveSuccessNotifier(final FilesActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		Toast.makeText(activity, activity.getString(R.string.file_Save_Success), Toast.LENGTH_LONG).show();
	}
}
