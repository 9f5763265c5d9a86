/*
 * Opens the chat-type chooser: it runs the pending action if the emotion button has a tag, hides
 * the keyboard and the emotion frame, then shows the flipper and arms closeTypeChooserAction.
 */
package molo.chathistory;

import android.view.View;

final class ChatHistoryStickerShowListener implements View.OnClickListener {
	final ChatHistoryActivity activity;
	
	ChatHistoryStickerShowListener(ChatHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// count() is called without a null check, so pendingAction must be set whenever the
		// emotion button carries a tag.
		if (activity.emotionButton.getTag() != null) {
			activity.pendingAction.count();
		}
		View currentFocus = activity.self.getCurrentFocus();
		if (currentFocus != null) {
			activity.inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 2);
		}
		if (activity.emotionFrame.isShown()) {
			// INVISIBLE, unlike GONE, keeps the frame's layout space.
			activity.emotionFrame.setVisibility(View.INVISIBLE);
		}
		activity.changeTypeFlipper.setVisibility(View.VISIBLE);
		activity.pendingAction = activity.closeTypeChooserAction;
		activity.changeTypeFlipper.showNext();
	}
}
