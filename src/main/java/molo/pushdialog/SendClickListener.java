/*
 * Send button handler: when the reply field holds text, it calls
 * PushDialogActivity.sendInputMessage to post it to the selected message's room.
 */
package molo.pushdialog;

import android.view.View;

final class SendClickListener implements View.OnClickListener
{
	final PushDialogActivity activity;

	SendClickListener(PushDialogActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		if(this.activity.messageInput.getText().length() > 0)
		{
			PushDialogActivity.sendInputMessage(this.activity);
		}
	}

}
