/*
 * Toggles the emotion frame: a click while the frame is hidden hides the keyboard, shows the frame
 * and arms closeEmotionAction as the pending action; a click while it is shown runs that pending
 * action and clears it.
 */
package molo.chathistory;

import android.util.Log;
import android.view.View;

import molo.app.util.AppUtils;

final class ChatHistoryEmojiStickerListener implements View.OnClickListener {
	final ChatHistoryActivity activity;
	
	ChatHistoryEmojiStickerListener(ChatHistoryActivity activity){
		this.activity=activity;
	}

	@Override
	public void onClick(View view) {
		Log.d("debug", "我點了表情角色貼圖列表按鈕");
		// Any failure while hiding the keyboard is swallowed, so the frame still toggles.
		try {
            AppUtils.hideKeyboard(activity.self);
        } catch (Exception e) {}
        if (!activity.emotionFrame.isShown()) {
        	activity.emotionFrame.setVisibility(View.VISIBLE);
        	activity.pendingAction = activity.closeEmotionAction;
        } else {
        	// count() is called without a null check, so pendingAction must be set whenever the
        	// frame is showing.
        	activity.pendingAction.count();
        	activity.pendingAction = null;
        }
	}
}
