/*
 * Listener for the positive button of DialogHandler's yes/no prompt (message code 2). It holds
 * that handler and the PromptData the dialog was built from.
 */
package molo.gui.dialog;

import android.content.DialogInterface;

final class ConfirmListener implements DialogInterface.OnClickListener {
	final DialogHandler owner;
	final PromptData prompt;
	
	ConfirmListener(DialogHandler owner, PromptData prompt) {
		this.owner = owner;
		this.prompt = prompt;
	}

	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		try {
			String[] arrayOfString = new String[1];
			arrayOfString[0] = "1";
		} catch (Exception e) {
		}
	}
}
