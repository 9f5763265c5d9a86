/*
 * Closes the leave confirmation that MenuItemOnClickListener showed in the panel's dialog, so the
 * chat room stays open.
 */
package molo.chathistory;

import android.view.View;

final class CancelLeaveOnClickListener implements View.OnClickListener {

	final MenuItemOnClickListener parent;

	CancelLeaveOnClickListener(final MenuItemOnClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(final View v) {
		parent.panel.dialog.dismiss();
	}

}
