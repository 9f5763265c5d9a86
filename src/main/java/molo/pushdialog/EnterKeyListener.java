/*
 * Key handler that sends the typed reply on Enter, but only while the send-on-Enter setting is
 * "1".
 */
package molo.pushdialog;

import android.view.KeyEvent;
import android.view.View;

final class EnterKeyListener implements View.OnKeyListener {
	final PushDialogActivity activity;

	EnterKeyListener(PushDialogActivity activity) {
		this.activity = activity;
	}

	public final boolean onKey(View view, int keyCode, KeyEvent event) {
		// Action 0 is key-down and 66 is Enter, so only the press sends. Returning true consumes
		// it; any other key falls through to the field.
		if(this.activity.sendOnEnter.equals("1") && event.getAction() == 0 && keyCode == 66)
		{
			PushDialogActivity.sendInputMessage(this.activity);

			return true;
		}else
		{
			return false;
		}
	}
}
