package molo.chathistory;

import android.view.View;

/**
 * Opens the sticker panel after closing any panel marked open by tagView's tag.
 */
final class ChatHistoryStickerShowListener implements View.OnClickListener {
	final ChatHistoryActivity activity;
	
	ChatHistoryStickerShowListener(ChatHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (activity.tagView.getTag() != null) {
			// Relies on activeCloser being set whenever tagView has a tag; otherwise this throws.
			activity.activeCloser.close();
		}
		View currentFocus = activity.hostActivity.getCurrentFocus();
		if (currentFocus != null) {
			activity.inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 2);
		}
		if (activity.emojiPanel.isShown()) {
			activity.emojiPanel.setVisibility(View.INVISIBLE);
		}
		activity.bottomSwitcher.setVisibility(View.VISIBLE);
		activity.activeCloser = activity.stickerCloser;
		activity.bottomSwitcher.showNext();
	}
}
