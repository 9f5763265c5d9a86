/*
 * Handles OK in the new-folder dialog. It joins the folder shown on the path button with the typed
 * name, creates that folder, reports the result in a toast and refreshes the list.
 */
package molo.molophotobrowse.fileslist;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

import molo.appr.R;

final class CreateFolderClickListener implements
		DialogInterface.OnClickListener {
	final ToolbarClickListener listener;
	final EditText nameInput;

	CreateFolderClickListener(
			ToolbarClickListener listener, EditText nameInput) {
		this.listener = listener;
		this.nameInput = nameInput;
	}

	@Override
	public final void onClick(DialogInterface p1, int p2) {
		String name = nameInput.getText()
				.toString();
		// The typed name is used as is. An empty name resolves to the current folder itself, which
		// exists, so the name-repeat branch runs.
		File newFolder = new File(
				listener.activity.pathButton.getText()
								.toString() + "/" + name);
		// An existing entry with this name is left untouched; only the repeat toast is shown.
		if (!newFolder.exists()) {
			if (newFolder.mkdir()) {
				Toast.makeText(
						listener.activity,
						listener.activity
								.getString(R.string.create_Folder_Succes),
						Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(
						listener.activity,
						listener.activity
								.getString(R.string.path_Can_Not_Creat_Folder),
						Toast.LENGTH_LONG)
						.show();
			}
		} else {
			Toast.makeText(
					listener.activity,
					listener.activity
							.getString(R.string.create_Fail_Name_Repeat),
					Toast.LENGTH_LONG)
					.show();
		}
		listener.activity.refreshList();
	}
}
