/*
 * Listener for the OK button of DialogHandler's plain message dialog (code 0), holding that
 * handler.
 */
package molo.gui.dialog;

import android.content.DialogInterface;

final class OkListener implements DialogInterface.OnClickListener {

	final DialogHandler owner;
	
	OkListener(DialogHandler owner) {
		this.owner = owner;
	}

	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		
	}
}
