/*
 * Opens or closes the submenu flipper on click, after hiding the soft keyboard of whichever view
 * has focus.
 */
package molo.chathistory;

import android.view.View;

final class ChatHistoryEmojiToggleListener implements View.OnClickListener {
	final ChatHistoryActivity activity;
	
	ChatHistoryEmojiToggleListener(ChatHistoryActivity activity){
		this.activity = activity;
	}
	
	public void onClick(View view) {
		View v = activity.self.getCurrentFocus();
		if(v != null){
			// Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
			activity.inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 2);
		}
		// Both branches call showNext, so each click moves the flipper one child; the branch sets
		// visibility and decides whether closeSubMenuAction is armed or cleared.
		if (activity.submenuFlipper.getVisibility() == View.VISIBLE) {
			activity.submenuFlipper.showNext();
			activity.submenuFlipper.setVisibility(View.GONE);
			activity.pendingAction = null;
		} else {
			activity.submenuFlipper.showNext();
			activity.submenuFlipper.setVisibility(View.VISIBLE);
			activity.pendingAction = activity.closeSubMenuAction;
		}
	}
}
