/*
 * Opens the new-folder input dialog in the files picker. Its cancel button goes to
 * CancelDialogClickListener and its create button to ConfirmFolderClickListener, which reads the
 * same EditText.
 */
package molo.chathistory;

import android.view.View;
import android.widget.EditText;

import molo.appr.R;
import molo.gui.utils.ResponsePopup;

final class CreateFolderClickListener implements View.OnClickListener {
	CreateFolderClickListener(ChatMediaStoreFilesActivity act) {
		this.activity = act;
	}

	final ChatMediaStoreFilesActivity activity;

	@Override
	public void onClick(View v) {
		// Offered only while no folder is checked; while one is checked, the tap does nothing.
		if (activity.fileAdapter.checkedPosition == -1) {

			ResponsePopup CreateFoldersPopup = new ResponsePopup(activity.activity);

			final EditText input = CreateFoldersPopup.input;

			activity.dialog.setContentView(CreateFoldersPopup.setupInputPanel(activity.getString(R.string.string_create_and_save),
					activity.getString(R.string.input_Folder_Name), activity.getString(R.string.cancel), new CancelDialogClickListener(this),
					activity.getString(R.string.create), new ConfirmFolderClickListener(this, input)));
			activity.dialog.show();
		}
	}
}
