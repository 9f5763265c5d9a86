package molo.chathistory;

import android.view.View;

import molo.gui.utils.Counter;

final class HidePanelAction implements Counter {
	final ChatHistoryActivity activity;

	HidePanelAction(ChatHistoryActivity ctx) {
		activity = ctx;
	}
	@Override
	public int count() {
		// Closes the chooser and voice panels, then clears the pending panel. It always returns 2.
		activity.chooserPanel.setVisibility(View.GONE);
		activity.noticeHelper.onPanelClosed();
		activity.voiceMsgPanel.setVisibility(View.GONE);
		activity.pendingPanel = null;
		return 2;
	}
}
