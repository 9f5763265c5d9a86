/*
 * Click handler for the join-group button; it only dismisses the friend detail dialog.
 */
package molo.chathistory;

import android.view.View;

/**
 * 關閉 panel
 */
final class JoinGroupDismissListener implements View.OnClickListener {

	final FriendDetailPanel panel;

	JoinGroupDismissListener(FriendDetailPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View v) {
		panel.dialog.dismiss();
	}
}
