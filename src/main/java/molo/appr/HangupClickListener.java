package molo.appr;

import android.view.View;

import gs.molo.moloapp.util.MessageFactory;

/**
 * Ends the call: a call being talked is hung up (VoiceCallController.rejectCall), one still
 * ringing is declined (call response 2). The screen shows the ended state and closes.
 */
final class HangupClickListener implements View.OnClickListener {
	final VoipActivity activity;

	HangupClickListener(VoipActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.stage == 2) {
			OfflineService.model.postMessage(MessageFactory.createMessage(1));
		} else {
			OfflineService.model.postMessage(MessageFactory.createMessage(2, (byte) 2));
		}
		if (activity.contact != null) {
			activity.updateCallState(activity.contact.getMoloid(), 3);
		}
		activity.finishCall();
	}
}
