package molo.chathistory;

import android.view.View;

/**
 * Hides the soft keyboard, then flips the emoji switcher and keeps activeCloser in step with its
 * visibility.
 */
final class ChatHistoryEmojiToggleListener implements View.OnClickListener {
	final ChatHistoryActivity activity;
	
	ChatHistoryEmojiToggleListener(ChatHistoryActivity activity){
		this.activity = activity;
	}
	
	public void onClick(View view) {
		View v = activity.hostActivity.getCurrentFocus();
		if(v != null){
			// Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
			activity.inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 2);
		}
		if (activity.emojiSwitcher.getVisibility() == View.VISIBLE) {
			activity.emojiSwitcher.showNext();
			activity.emojiSwitcher.setVisibility(View.GONE);
			activity.activeCloser = null;
		} else {
			activity.emojiSwitcher.showNext();
			activity.emojiSwitcher.setVisibility(View.VISIBLE);
			activity.activeCloser = activity.emojiCloser;
		}
	}
}
