/*
 * Listener for the Cancel button of DialogHandler's text-input prompt; it keeps a reference to
 * that handler.
 */
package molo.gui.dialog;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnClickListener {
	final DialogHandler owner;
	
	CancelListener(DialogHandler owner) {
		this.owner = owner;
	}

	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
	}
}
