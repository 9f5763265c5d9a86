/*
 * Handles voice-call events and passes each one to every registered listener that also implements
 * VoiceCallListener. An event arrives either as a direct VoiceCallListener call or as a Message,
 * whose what code handleMessage maps to the matching method. Some events also post follow-up
 * messages through the static OfflineService.model. startVoiceCall stores the caller and accept
 * names that the getters return, posts an intent for VoipActivity, and then either launches that
 * activity or shows a toast. The methods that post or launch go through the shared OfflineService
 * instance and model, so those must be set before such calls.
 */
package gs.molo.moloapp.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.os.PowerManager;

import gs.molo.moloapp.model.voice.VoiceCallController;
import gs.molo.moloapp.util.MessageFactory;

import java.util.Iterator;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.VoipActivity;
import molo.handler.ChatNotifier;
import molo.pushdialog.PushToast;
import molo.voice.listener.VoiceCallListener;

public final class CallController extends BaseController implements VoiceCallListener {
	/**
	 * Both names are set together by startVoiceCall and stay null until it first runs; each later
	 * call overwrites them.
	 */
	private String callerName;
	private String acceptName;

	public CallController(ControllerManager controllerManager) {
		super(controllerManager);
	}

	public final String getCallerName() {
		return callerName;
	}

	public final String getAcceptName() {
		return acceptName;
	}

	/**
	 * Listeners hear of the connection first; only then are message codes 18 and 11 posted to the
	 * model, in that order.
	 */
	@Override
	public final void onConnected() {
		ControllerListener _listener;
		for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
			if ((_listener = (ControllerListener) iterator.next()) instanceof VoiceCallListener) {
				VoiceCallListener _callListener = (VoiceCallListener) _listener;
				_callListener.onConnected();
			}

		Message message = MessageFactory.createMessage(18);
		OfflineService.model.postMessage(message);

		message = MessageFactory.createMessage(11);
		OfflineService.model.postMessage(message);
	}

	/**
	 * Code 9 with the new state is posted before listeners are told, the reverse of onConnected's
	 * order, so the post has already happened even if a listener throws.
	 */
	@Override
	public final void onStateChanged(int i) {
		Message message = MessageFactory.createMessage(9, i);
		OfflineService.model.postMessage(message);

		ControllerListener _listener;
		for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
			if ((_listener = (ControllerListener) iterator.next()) instanceof VoiceCallListener) {
				VoiceCallListener _callListener = (VoiceCallListener) _listener;
				_callListener.onStateChanged(i);
			}
	}

	/**
	 * msg.obj is cast to Object[] before the switch, so it must be an Object[] or null. Null works
	 * only for codes 3, 4, 5, 8 and unknown codes, which read no payload. Example: what 6 with obj
	 * {Boolean.TRUE} ends in onSpeakerChanged(true); codes outside 0 to 8 are ignored.
	 */
	@Override
	public final void handleMessage(Message msg) {
		Object[] _indexBag = (Object[]) msg.obj;
		switch (msg.what) {
		case 0:
			startVoiceCall((String) _indexBag[0], (String) _indexBag[1]);
			break;
		case 1:
			int j = ((Integer) _indexBag[0]).intValue();
			onStateChanged(j);
			break;
		case 2:
			String s = (String) _indexBag[0];
			onError(s);
			break;
		case 3:
			onConnected();
			break;
		case 4:
			onHangUp();
			break;
		case 5:
			onRecordStart();
			break;
		case 6:
			boolean flag = ((Boolean) _indexBag[0]).booleanValue();
			onSpeakerChanged(flag);
			break;
		case 7:
			boolean flag1 = ((Boolean) _indexBag[0]).booleanValue();
			onMuteChanged(flag1);
			break;
		case 8:
			onRetry();
			break;
		default:
			break;
		}
	}

	/**
	 * The text reaches each VoiceCallListener unchanged; unlike onConnected, nothing is posted to
	 * the model.
	 */
	@Override
	public final void onError(String s) {
		ControllerListener _listener;
		for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
			if ((_listener = (ControllerListener) iterator.next()) instanceof VoiceCallListener) {
				VoiceCallListener _callListener = (VoiceCallListener) _listener;
				_callListener.onError(s);
			}
	}

	/**
	 * u1 is stored as the caller name and also passed to the toast; u2 is stored as the accept
	 * name. Both travel to VoipActivity as the caller and accept extras.
	 */
	public final void startVoiceCall(String u1, String u2) {
		this.callerName = u1;
		this.acceptName = u2;

		Intent callIntent = new Intent();
		// FLAG_ACTIVITY_NEW_TASK (0x10000000) plus FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
		// (0x00800000); NEW_TASK is needed because the activity is started from the service
		// context, not from an activity.
		int flag = 0x10800000;
		callIntent.setFlags(flag);
		// Adds FLAG_ACTIVITY_CLEAR_TOP, so if VoipActivity is already in the task, the activities
		// above it are finished instead of being left on top.
		callIntent.addFlags(0x4000000);
		callIntent.setClass(OfflineService.instance, VoipActivity.class);
		callIntent.putExtra("caller", u1);
		callIntent.putExtra("accept", u2);

		// The intent is posted with code 19 before the branch below, so the model receives it
		// whichever way the call is surfaced.
		Message message = MessageFactory.createMessage(19, callIntent);
		OfflineService.model.postMessage(message);

		PowerManager powerManager = (PowerManager) OfflineService.instance.getSystemService("power");
		OfflineService _service = OfflineService.instance;
		_service.getCoreService();

		Activity chatActivity = ChatNotifier.getActivity();
		// Screen off: launch the call screen directly. Screen on: launch only when ChatNotifier
		// reports an activity, otherwise show a toast. For example, screen on with no chat
		// activity gives just the toast, and VoipActivity is not started.
		if (!powerManager.isScreenOn()) {
			OfflineService.instance.startActivity(callIntent);
		} else if (chatActivity != null) {
			OfflineService.instance.startActivity(callIntent);
		} else {
			PushToast.makeRemoteToast(OfflineService.instance, u1, OfflineService.instance.getString(R.string.voice_hascall)).show();
		}
	}

	@Override
	public final void onMuteChanged(boolean flag) {
		ControllerListener _listener;
		for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
			if ((_listener = (ControllerListener) iterator.next()) instanceof VoiceCallListener) {
				VoiceCallListener _callListener = (VoiceCallListener) _listener;
				_callListener.onMuteChanged(flag);
			}

	}

	@Override
	public final void onHangUp() {
		ControllerListener _listener;
		for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
			if ((_listener = (ControllerListener) iterator.next()) instanceof VoiceCallListener) {
				VoiceCallListener _callListener = (VoiceCallListener) _listener;
				_callListener.onHangUp();
			}
	}

	@Override
	public final void onSpeakerChanged(boolean flag) {
		ControllerListener _listener;
		for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
			if ((_listener = (ControllerListener) iterator.next()) instanceof VoiceCallListener) {
				VoiceCallListener _callListener = (VoiceCallListener) _listener;
				_callListener.onSpeakerChanged(flag);
			}

	}

	@Override
	public final void onRecordStart() {
		ControllerListener _listener;
		for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
			if ((_listener = (ControllerListener) iterator.next()) instanceof VoiceCallListener) {
				VoiceCallListener _callListener = (VoiceCallListener) _listener;
				_callListener.onRecordStart();
			}

	}

	/**
	 * Effects are stopped through the static VoiceCallController.stopEffects before listeners hear
	 * of the retry, and code 12 is posted to the model last.
	 */
	@Override
	public final void onRetry() {
		VoiceCallController voiceCall = OfflineService.model.voiceCallController;
		VoiceCallController.stopEffects();

		ControllerListener _listener;
		for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
			if ((_listener = (ControllerListener) iterator.next()) instanceof VoiceCallListener) {
				VoiceCallListener _callListener = (VoiceCallListener) _listener;
				_callListener.onRetry();
			}

		Message message = MessageFactory.createMessage(12);
		OfflineService.model.postMessage(message);
	}
}
