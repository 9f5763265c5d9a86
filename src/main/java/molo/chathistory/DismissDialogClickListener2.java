/*
 * Closes the files picker's shared dialog and does nothing else.
 */
package molo.chathistory;

import android.view.View;

final class DismissDialogClickListener2 implements View.OnClickListener {
	DismissDialogClickListener2(ChatMediaStoreFilesActivity act) {
		this.activity = act;
	}

	final ChatMediaStoreFilesActivity activity;

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
	}
}
