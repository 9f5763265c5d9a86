package molo.chathistory;

import android.view.View;

import molo.gui.utils.Counter;

final class ShowInputPanelAction implements Counter {
	final ChatHistoryActivity activity;

	ShowInputPanelAction(ChatHistoryActivity ctx) {
		activity = ctx;
	}
	@Override
	public int count() {
		activity.inputPanel.setVisibility(View.INVISIBLE);
		activity.voicePanelHelper.inputSwitch.setActive(true);
		// When the chooser was open, its saved panel is kept to reopen. Otherwise nothing is
		// pending.
		if (activity.chooserPanel.getVisibility() == View.VISIBLE) {
			activity.noticeHelper.onPanelClosed();
			activity.pendingPanel = activity.savedPanel;
		} else {
			activity.pendingPanel = null;
		}
		return 2;
	}
}
