/*
 * Closes the settings screen's progressDialog, the dialog that DeleteHistoryClickListener fills
 * with the delete confirmation panel, and clears nothing.
 */
package molo.chathistory;

import android.view.View;

final class CancelSettingsDialogClickListener implements View.OnClickListener {
	CancelSettingsDialogClickListener(ChatSettingsActivity act) {
		this.activity = act;
	}

	final ChatSettingsActivity activity;

	@Override
	public void onClick(View v) {
		activity.progressDialog.dismiss();
	}
}
