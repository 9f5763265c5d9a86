/*
 * Toggles the member head bar for group chats.
 */
package molo.chathistory;

import android.view.View;

final class ToggleMenuClickListener implements View.OnClickListener {

	final ChatHistoryActivity activity;

	ToggleMenuClickListener(ChatHistoryActivity ctx) {
		activity = ctx;
	}

	@Override
	public void onClick(View view) {
		// An open submenu is closed first, but only while the head bar is hidden.
		if (activity.submenuFlipper.getVisibility() == View.VISIBLE) {
			if (activity.memberHeadBar.getVisibility() != View.VISIBLE) {
				activity.submenuFlipper.showNext();
				activity.submenuFlipper.setVisibility(View.GONE);
				activity.pendingAction = null;
			}
		}
		if (activity.sendPanel.getVisibility() != View.VISIBLE) {
			// With fewer than 2 members the toggle is skipped.
			if (activity.groupMembers.size() < 2) {
				return;
			}
			if (activity.memberHeadBar.getVisibility() == View.VISIBLE) {
				activity.memberHeadBar.setVisibility(View.GONE);
				activity.memberHeadContainer.setVisibility(View.GONE);
			} else {
				// Showing the bar also refreshes memberAdapter, so the heads match the current
				// members.
				activity.memberHeadBar.setVisibility(View.VISIBLE);
				activity.memberHeadContainer.setVisibility(View.VISIBLE);
				activity.memberAdapter.notifyDataSetChanged();
			}
		}
	}
}
