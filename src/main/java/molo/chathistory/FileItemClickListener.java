/*
 * Handles taps in the files list: folder rows open after a 50 ms delay, and every tap resets the
 * activity's selectedIndex to -1.
 */
package molo.chathistory;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import molo.molophotobrowse.fileslist.FileScanner;

final class FileItemClickListener implements AdapterView.OnItemClickListener {
	FileItemClickListener(ChatMediaStoreFilesActivity act) {
		this.activity = act;
	}

	final ChatMediaStoreFilesActivity activity;

	@SuppressWarnings("rawtypes")
	@Override
	public void onItemClick(AdapterView parentview, View view, int position, long id) {
		// Folders take the first folderCount positions, so a tap on a file row only resets
		// selectedIndex.
		if (position < FileScanner.folderCount) {
			Log.e("", "選中資料夾");

			activity.handler.postDelayed(new DelayedItemOpenRunnable(this, position), 50);
		}
		activity.selectedIndex = -1;
	}
}
