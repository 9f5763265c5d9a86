/*
 * Closes the submenu: it moves the activity's submenu flipper to its next child, hides the flipper
 * and clears the pending action.
 */
package molo.chathistory;

import android.view.View;

final class HidePanelOnClickListener implements View.OnClickListener {

	final ChatSubMenuPanel panel;

	HidePanelOnClickListener(final ChatSubMenuPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(final View v) {
		panel.activity.submenuFlipper.showNext();
		panel.activity.submenuFlipper.setVisibility(View.GONE);
		panel.activity.pendingAction = null;
	}
}
