/*
 * Enables the send button only while the reply field holds text, checked after each edit.
 */
package molo.pushdialog;

import android.text.Editable;
import android.text.TextWatcher;

final class InputTextWatcher implements TextWatcher {
	final PushDialogActivity activity;

	InputTextWatcher(PushDialogActivity activity) {
		this.activity = activity;
	}

	public final void afterTextChanged(Editable editable) {
		// Reads the field itself rather than the argument. Clearing the field after a send
		// disables the button again.
		if(this.activity.messageInput.getText().length() > 0)
			this.activity.sendButton.setEnabled(true);
		else
			this.activity.sendButton.setEnabled(false);

	}

	public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
	}

	public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
	}
}
