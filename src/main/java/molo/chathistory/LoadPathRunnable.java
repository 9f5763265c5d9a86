/*
 * Loads a directory into the files picker with a new FileScanner and binds the result to the list
 * adapter.
 */
package molo.chathistory;

import android.view.View;
import android.widget.Toast;

import molo.appr.R;
import molo.molophotobrowse.fileslist.FileScanner;

final class LoadPathRunnable implements Runnable {
	LoadPathRunnable(ChatMediaStoreFilesActivity act, String path) {
		this.activity = act;
		this.path = path;
	}

	final ChatMediaStoreFilesActivity activity;
	final String path;

	@Override
	public void run() {
		activity.fileManager = new FileScanner();

		activity.items = activity.fileManager.scanDirectory(path);
		activity.itemNames = activity.fileManager.getNames();
		// currentPath becomes rootPath, not the path that was scanned.
		activity.currentPath = activity.rootPath;
		// A null scan shows the bad path in a toast. An empty scan shows the empty-folder text
		// only if it was INVISIBLE. Every other case hides the text with GONE, including an empty
		// scan when the text was already shown or GONE.
		if (activity.items == null) {
			Toast.makeText(activity, activity.getString(R.string.path_Error) + path, 1).show();
		} else if (activity.items.size() == 0 && activity.noFolderText.getVisibility() == View.INVISIBLE) {
			activity.noFolderText.setVisibility(View.VISIBLE);

		} else {
			activity.noFolderText.setVisibility(View.GONE);
		}

		activity.fileAdapter.setItems(activity.items, activity.itemNames);
		activity.fileList.setAdapter(activity.fileAdapter);
	}

}
