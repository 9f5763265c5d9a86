/*
 * Flips the mute button's selected state and posts the new value.
 */
package molo.appr;

import android.view.View;

import gs.molo.moloapp.util.MessageFactory;

/**
 * Toggles the microphone mute of the call (VoiceCallController message 7); the button's selected
 * state shows it.
 */
final class MuteClickListener implements View.OnClickListener {
	final VoipActivity activity;

	MuteClickListener(VoipActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// The button's state is the only mute record here: a tap on an unselected button posts
		// true, a tap on a selected one posts false.
		boolean muted = !activity.muteButton.isSelected();
		activity.muteButton.setSelected(muted);
		OfflineService.model.postMessage(MessageFactory.createMessage(7, muted));
	}
}
