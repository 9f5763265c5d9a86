/*
 * Confirms a delete. A folder is removed recursively through the activity, a file is deleted
 * directly, and then the list is refreshed.
 */
package molo.molophotobrowse.fileslist;

import android.content.DialogInterface;

import java.io.File;

final class DeleteClickListener implements
		DialogInterface.OnClickListener {
	final ToolbarClickListener listener;

	DeleteClickListener(ToolbarClickListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onClick(DialogInterface p1, int p2) {
		File f1 = new File(listener.activity.selectedPath);
		if (f1.isDirectory()) {
			listener.activity.deleteRecursive(f1);
		} else {
			f1.delete();
		}
		listener.activity.refreshList();
	}
}
