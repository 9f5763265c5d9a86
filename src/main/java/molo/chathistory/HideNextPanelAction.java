/*
 * Advances submenuFlipper one view, hides it, clears pendingAction and returns 2.
 */
package molo.chathistory;

import android.view.View;

import molo.gui.utils.Counter;

final class HideNextPanelAction implements Counter {
	final ChatHistoryActivity activity;

	HideNextPanelAction(ChatHistoryActivity ctx) {
		activity = ctx;
	}
	@Override
	public int count() {
		activity.submenuFlipper.showNext();
		activity.submenuFlipper.setVisibility(View.GONE);
		activity.pendingAction = null;
		return 2;
	}
}
