/*
 * Closes the detail dialog, then starts a voice call through VoiceDialogs to the stored friend's
 * moloKey, but only when the panel currently has a bound friend.
 */
package molo.chathistory;

import android.view.View;

import molo.ser.model.MoloUser;
import molo.voice.VoiceDialogs;

/**
 * Call
 */
final class VoiceCallListener implements View.OnClickListener {

	final FriendDetailPanel panel;
	final MoloUser friend;

	VoiceCallListener(FriendDetailPanel panel, MoloUser friend) {
		this.panel = panel;
		this.friend = friend;
	}

	@Override
	public final void onClick(View v) {
		this.panel.dialog.dismiss();

		if (this.panel.friend != null) {
			VoiceDialogs.startCall(this.panel.activity, this.friend.getMoloKey());
		}
	}
}
