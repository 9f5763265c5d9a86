/*
 * Call-screen button that posts the answer message and then resets the screen's stage and counter
 * for the talking state.
 */
package molo.appr;

import android.view.View;

import gs.molo.moloapp.util.MessageFactory;

/**
 * Answers the incoming call: VoiceCallController sends call response 3 (agree to talk) and the
 * screen switches to the talking state, whose time counts from 0.
 */
final class AnswerClickListener implements View.OnClickListener {
	final VoipActivity activity;

	AnswerClickListener(VoipActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		OfflineService.model.postMessage(MessageFactory.createMessage(2, (byte) 3));
		activity.stage = 2;
		activity.counter = 0;
		// The call-state update needs the contact's moloid, so it is skipped when no contact is
		// set; stage and counter are still changed.
		if (activity.contact != null) {
			activity.updateCallState(activity.contact.getMoloid(), 2);
		}
	}
}
