/*
 * Closes the activity's dialog on click and does nothing else.
 */
package molo.chathistory;

import android.view.View;

final class DismissDialogClickListener implements View.OnClickListener {
	final ChatHistoryActivity activity;

	DismissDialogClickListener(ChatHistoryActivity ctx) {
		activity = ctx;
	}
	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
	}
}
