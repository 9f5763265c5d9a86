/*
 * Starts a voice call to the room's user through VoiceDialogs, using activity.self as the context.
 */
package molo.chathistory;

import android.view.View;

import molo.voice.VoiceDialogs;

final class VoiceCallClickListener implements View.OnClickListener {
	final ChatHistoryActivity activity;

	VoiceCallClickListener(ChatHistoryActivity ctx) {
		activity = ctx;
	}
	@Override
	public void onClick(View view) {
		VoiceDialogs.startCall(activity.self, activity.roomUser.getMoloKey());
	}
}
