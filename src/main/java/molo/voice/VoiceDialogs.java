/*
 * Guards the start of a call and shows two plain dialogs whose confirm button only closes them.
 * Whether a call is running is read from VoiceCallController.state on every check, so nothing is
 * cached here.
 */
package molo.voice;

import android.app.AlertDialog;
import android.content.Context;

import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.util.MessageFactory;
import molo.appr.OfflineService;
import molo.appr.R;

/**
 * Entry points of the voice call from the chat and contact screens, and the dialogs shown when
 * a call is already running.
 */
public final class VoiceDialogs {
	/** VoiceCallController.state while no call runs. */
	private static final int STATE_IDLE = 17;

	private VoiceDialogs() {
	}

	/**
	 * Dials the user with this molo key through VoiceCallController (model message 0) and opens
	 * the call screen through CallController (controller message 0: caller, callee), as
	 * GroupJoinHandler does for an incoming call; while another call runs, shows the call-flag
	 * dialog instead.
	 */
	public static void startCall(Context context, String moloKey) {
		// While a call is running, this shows the dialog and returns before anything is posted, so
		// no second call is dialed.
		if (isRecordingAllowed()) {
			showCallFlagDialog(context);
			return;
		}
		OfflineService.model.postMessage(MessageFactory.createMessage(0, moloKey));
		DataManager.dispatchMessage(MessageFactory.createMessage(0,
				OfflineService.model.selfManager.getUserInfo().getMoloKey(), moloKey));
	}

	/**
	 * True while a voice call is running (the microphone belongs to the call), so voice messages
	 * can be neither recorded nor played.
	 */
	public static boolean isRecordingAllowed() {
		// The null checks come first, so before the model or its controller exists this returns
		// false and startCall goes on to dial.
		return OfflineService.model != null && OfflineService.model.voiceCallController != null
				&& OfflineService.model.voiceCallController.state.intValue() != STATE_IDLE;
	}

	public static void showCantRecordDialog(Context context) {
		new AlertDialog.Builder(context)
				.setMessage(R.string.string_cantrecord)
				.setPositiveButton(R.string.confirm, null)
				.show();
	}

	public static void showCallFlagDialog(Context context) {
		new AlertDialog.Builder(context)
				.setMessage(R.string.talking)
				.setPositiveButton(R.string.confirm, null)
				.show();
	}
}
