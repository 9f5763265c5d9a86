/*
 * Starts a voice call to the room user's molo key when the submenu's voice call row is tapped;
 * clicks from any other view id are ignored.
 */
package molo.chathistory;

import android.view.View;

import molo.appr.R;
import molo.voice.VoiceDialogs;

final class VoiceCallPanelOnClickListener implements View.OnClickListener {

	final ChatSubMenuPanel panel;

	VoiceCallPanelOnClickListener(final ChatSubMenuPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(final View v) {
		switch (v.getId()) {
		case R.id.chat_submenu_voice_call_panel:
			VoiceDialogs.startCall(panel.activity, panel.activity.roomUser.getMoloKey());
			break;
		}
	}
}
