package molo.chathistory;

import android.view.View;

import molo.voice.VoiceDialogs;

final class DismissAndSendRequestListener implements View.OnClickListener {
	final ChatHistoryActivity activity;

	DismissAndSendRequestListener(ChatHistoryActivity ctx) {
		activity = ctx;
	}
	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
		// The dialog is closed first, then the call to the target user is dialled again.
		VoiceDialogs.startCall(activity, activity.roomUser.getMoloKey());
	}
}
