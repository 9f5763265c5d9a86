/*
 * Asks before deleting chat history. It fills a ConfirmPopup with the title, message and button
 * texts, wires the activity's dismissListener to cancel and clearHistoryListener to OK, and shows
 * the popup in the activity's shared dialog.
 */
package molo.gui.other.set.ChatRoom;

import android.view.View;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.gui.utils.ConfirmPopup;

final class DeleteHistoryListener implements View.OnClickListener {
	final ChatRoomSetActivity activity;
	DeleteHistoryListener(ChatRoomSetActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View view){
		/* 確認視窗 */
		ChatRoomSetActivity settingActivity = activity;
		String title = activity.getString(R.string.delete_Talk_Record);
		String message = activity.getString(R.string.hint_Delete_Record);
		String cancelText = OfflineService.instance.getString(R.string.cancel);
		String okText = OfflineService.instance.getString(R.string.OK);
		View.OnClickListener cancelListener = activity.dismissListener;
		View.OnClickListener okListener = activity.clearHistoryListener;
		ConfirmPopup confirmPopup = new ConfirmPopup(
				settingActivity, cancelText, cancelListener, okText, okListener);
		confirmPopup.setTitle(title);
		confirmPopup.setMessage(message);
		// Replaces whatever the shared dialog held before, such as the text-size panel.
		settingActivity.dialog.setContentView(confirmPopup.getPanel());
		settingActivity.dialog.show();
	}
}
