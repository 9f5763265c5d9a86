/*
 * Voice-button handler bound in every panel mode. It closes the panel first, then starts a voice
 * call to the friend's molo key only when a friend was supplied.
 */
package molo.main.contacts;

import android.view.View;

import molo.ser.model.MoloUser;
import molo.voice.VoiceDialogs;

final class VoiceCallListener implements android.view.View.OnClickListener {
	final FriendPanel panel;
	final MoloUser friend;
	VoiceCallListener(FriendPanel panel, MoloUser friend) {
		this.panel = panel;
		this.friend = friend;
	}

	@Override
	public final void onClick(View v) {
		panel.faceBitmap = null;
		panel.dialog.dismiss();
		if (friend != null) {
			VoiceDialogs.startCall(panel.activity, friend.getMoloKey());
		}
	}
}
