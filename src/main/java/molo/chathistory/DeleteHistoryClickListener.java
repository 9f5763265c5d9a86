/*
 * Shows a confirmation panel naming the room before its chat history is deleted.
 */
package molo.chathistory;

import android.view.View;

import molo.appr.R;

final class DeleteHistoryClickListener implements View.OnClickListener {
	DeleteHistoryClickListener(ChatSettingsActivity act) {
		this.activity = act;
	}

	final ChatSettingsActivity activity;

	@Override
	public void onClick(View v) {
		activity.confirmDialog.setMessage(String.format(activity.getString(R.string.ask_Delete_Chat_Records), activity.chatRoomInfo.roomInfo.getRoomName()));
		activity.progressDialog.setContentView(activity.confirmDialog.getPanel());
		// Not cancelable, so pressing back or tapping outside leaves it open.
		activity.progressDialog.setCancelable(false);
		activity.progressDialog.show();
	}
}
