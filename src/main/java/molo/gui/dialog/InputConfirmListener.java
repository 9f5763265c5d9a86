/*
 * Listener for the positive button of DialogHandler's text prompt (code 1). It holds the EditText
 * shown in that dialog, so the entered text is available when the button is clicked.
 */
package molo.gui.dialog;

import android.content.DialogInterface;
import android.widget.EditText;

final class InputConfirmListener implements DialogInterface.OnClickListener {
	final DialogHandler owner;
	final EditText input; 
	final PromptData prompt;
	
	InputConfirmListener(DialogHandler owner, EditText input, PromptData prompt) {
		this.owner = owner;
		this.input = input;
		this.prompt = prompt;
	}

	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		String value = "";
		try {
			// Leading and trailing whitespace is trimmed, so "  abc " becomes "abc".
			value = input.getText().toString().trim();
			String[] arrayOfString = new String[1];
			arrayOfString[0] = value;
		} catch (Exception e) {
		}
	}
}
