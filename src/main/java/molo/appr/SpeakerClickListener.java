/*
 * Uses the button's selected state as the only record of whether the speaker is on: each click
 * flips it and posts the new value to the service model.
 */
package molo.appr;

import android.view.View;

import gs.molo.moloapp.util.MessageFactory;

/**
 * Toggles the speakerphone of the call (VoiceCallController message 5); the button's selected
 * state shows it.
 */
final class SpeakerClickListener implements View.OnClickListener {
	final VoipActivity activity;

	SpeakerClickListener(VoipActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		boolean on = !activity.speakerButton.isSelected();
		activity.speakerButton.setSelected(on);
		// The message carries the new value itself, not a request to toggle.
		OfflineService.model.postMessage(MessageFactory.createMessage(5, on));
	}
}
