/*
 * Renames the selected file or folder to the typed name inside the folder shown on the path
 * button, then refreshes the list.
 */
package molo.molophotobrowse.fileslist;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

import java.io.File;

final class RenameClickListener implements
DialogInterface.OnClickListener {
	final ToolbarClickListener listener;
	final EditText nameInput;

	RenameClickListener(
			ToolbarClickListener listener, EditText nameInput) {
		this.listener = listener;
		this.nameInput = nameInput;
	}

	@Override
	public final void onClick(DialogInterface p1, int p2) {
		File f1 = new File(listener.activity.selectedPath);
		File f2 = new File(
				listener.activity.pathButton.getText()
						.toString() + "/" + nameInput.getText()
						.toString());
		Log.e("", String.valueOf(f2));
		// The boolean result of renameTo is ignored. The refresh shows whatever name the entry
		// ends up with.
		f1.renameTo(f2);
		listener.activity.refreshList();
	}
}
