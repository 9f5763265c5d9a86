/*
 * Click handler for the cancel-invite button. It dismisses the dialog held in DialogHolder.current
 * first, then the friend detail panel's own dialog.
 */
package molo.chathistory;

import android.view.View;

import molo.gui.dialog.DialogHolder;

// close dialog
final class CloseDialogListener implements View.OnClickListener {

	final FriendDetailPanel panel;

	CloseDialogListener(FriendDetailPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View v) {
		DialogHolder.current.dismiss();
		this.panel.dialog.dismiss();
	}
}
