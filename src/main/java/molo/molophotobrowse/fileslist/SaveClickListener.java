/*
 * Starts the save on a new thread kept in activity.workerThread. The toolbar's cancel button
 * interrupts that thread, and the copy stays off the UI thread.
 */
package molo.molophotobrowse.fileslist;

import android.content.DialogInterface;
import android.widget.EditText;

final class SaveClickListener implements
		DialogInterface.OnClickListener {
	final FilesActivity activity;
	final EditText nameInput;

	SaveClickListener(FilesActivity activity,
			EditText nameInput) {
		this.activity = activity;
		this.nameInput = nameInput;
	}

	@Override
	public final void onClick(DialogInterface p1, int p2) {
		activity.workerThread = new Thread(new SaveTask(this));
		activity.workerThread.start();
	}
}
