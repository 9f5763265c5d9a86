/*
 * Handles the reply to the 16,5 packet that VoiceCallController.rejectCall sends after it has
 * already ended the call locally. Both the error status and the status byte are only logged, so
 * this reply never changes call state.
 */
package gs.molo.moloapp.model.voice;

import android.util.Log;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.request.ChannelListener;

/**
 * Reply to 16, 5
 * 
 */
final class HangupAckHandler
		extends
		ChannelListener
{

	HangupAckHandler(VoiceCallController controller)
	{
		super();
		this.controller = controller;
	}

	final VoiceCallController controller;

	@Override
	protected final void onStatus(int status)
	{
		Log.e("debug", "16,5播方掛斷電話失敗 errorCode=" + status);
	}

	@Override
	protected final void onEvent(PacketBuffer response)
	{
		response.seek(2);
		final byte success = response.readByte();
		switch (success)
		{
			case 0:
				Log.e("debug", "16,5播方掛斷失敗");
				break;
			case 1:
				Log.e("debug", "16,5播方掛斷電話成功");
				break;
		}

	}
}
