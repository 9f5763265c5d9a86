/*
 * Connects the VoiceRecorder to the network and the UI. Captured audio frames go to the peer over
 * the controller's voice channel and current group. When the recorder stops, a UI message is sent
 * whose code depends on the call state.
 */
package gs.molo.moloapp.model.voice;

import android.util.Log;

import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.util.MessageFactory;
import gs.molo.moloapp.voice.VoiceListener;

import molo.appr.OfflineService;

final class VoiceCallback
		implements VoiceListener
{

	VoiceCallback(VoiceCallController controller)
	{
		super();
		this.controller = controller;
	}

	final VoiceCallController controller;

	@Override
	public final void onError()
	{
		Log.e("debug", "語音物件初始化失敗");
	}

	@Override
	public final void onAudio(byte[] buffer)
	{
		// While muted, each frame is replaced by a zero-filled 28-byte array, so sending continues
		// at the same rate without the captured audio.
		if (controller.muted)
			buffer = new byte[28];
		OfflineService.connection.sendToPeer(controller.connection
				.getChannelId(), controller.groupId, buffer);
	}

	@Override
	public final void onStopped()
	{
		// Nothing is reported in state 17; state 16 reports message 5, and any other state reports
		// message 1,4.
		if (controller.state != 17)
		{
			if (controller.state != 16)
			{
				DataManager.dispatchMessage(MessageFactory
						.createMessage(1, 4));
			}
			else
			{
				DataManager.dispatchMessage(MessageFactory
						.createMessage(5));
			}
		}
	}

}
