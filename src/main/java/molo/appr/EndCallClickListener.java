package molo.appr;

import android.content.DialogInterface;

import gs.molo.moloapp.util.MessageFactory;

/**
 * The OK button of the "end call?" prompt that back shows: ends the call as the hang-up button
 * does and closes the screen.
 */
final class EndCallClickListener implements DialogInterface.OnClickListener {
	final VoipActivity activity;

	EndCallClickListener(VoipActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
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
