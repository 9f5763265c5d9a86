/*
 * Click handler for the panel's close area; it only dismisses the friend detail dialog.
 */
package molo.chathistory;

import android.view.View;

final class CloseButtonListener implements View.OnClickListener {

	final FriendDetailPanel panel;

	CloseButtonListener(FriendDetailPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View v) {
		this.panel.dialog.dismiss();
	}
}
