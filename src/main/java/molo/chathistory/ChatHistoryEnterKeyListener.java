/*
 * Sends the typed text when Enter is pressed, but only when the activity's imeMode is the string
 * "1".
 */
package molo.chathistory;

import android.view.KeyEvent;
import android.view.View;

final class ChatHistoryEnterKeyListener implements View.OnKeyListener {
	final ChatHistoryActivity activity;
	
	ChatHistoryEnterKeyListener(ChatHistoryActivity activity) {
		this.activity = activity;
	}
	
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		boolean flag = false;
		// Only the key-down event counts, so one press sends once; returning true consumes it,
		// otherwise the key goes to default handling.
		if (activity.imeMode.equals("1") && (event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
			activity.sendTextMessage();
			flag = true;
		}
		return flag;
	}
}
