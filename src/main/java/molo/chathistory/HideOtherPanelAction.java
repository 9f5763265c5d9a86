/*
 * Advances changeTypeFlipper one view, hides it, clears pendingAction and returns 2.
 */
package molo.chathistory;

import android.view.View;

import molo.gui.utils.Counter;

final class HideOtherPanelAction implements Counter {
	final ChatHistoryActivity activity;

	HideOtherPanelAction(ChatHistoryActivity ctx) {
		activity = ctx;
	}
	@Override
	public int count() {
		activity.changeTypeFlipper.showNext();
		activity.changeTypeFlipper.setVisibility(View.GONE);
		activity.pendingAction = null;
		return 2;
	}
}
