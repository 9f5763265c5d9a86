/*
 * Cancel button of the new-folder dialog built by CreateFolderClickListener; it closes the dialog
 * without creating anything.
 */
package molo.chathistory;

import android.view.View;

final class CancelDialogClickListener implements View.OnClickListener {
	CancelDialogClickListener(CreateFolderClickListener p) {
		this.owner = p;
	}

	final CreateFolderClickListener owner;

	@Override
	public void onClick(View v) {
		owner.activity.dialog.dismiss();
	}
}
