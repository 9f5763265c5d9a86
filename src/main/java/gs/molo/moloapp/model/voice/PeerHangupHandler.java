/*
 * Handles the reply to the 16,7 hangup packet built in VoiceCallController.sendHangup, which ends
 * the call locally right after sending without waiting for this reply. Both paths only log.
 */
package gs.molo.moloapp.model.voice;

import android.util.Log;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.request.ChannelListener;

/**
 * 
 * 16, 7 通話中掛斷的回應
 *
 */
final class PeerHangupHandler
		extends
		ChannelListener
{

	PeerHangupHandler(VoiceCallController controller)
	{
		super();
		this.controller = controller;
	}

	final VoiceCallController controller;

	@Override
	protected final void onStatus(int status)
	{
		Log.e("debug", "16,7通話中一方掛斷電話失敗");
	}

	@Override
	protected final void onEvent(PacketBuffer response)
	{
		Log.e("debug", "16,7通話中一方掛斷電話成功");
		response.seek(2);
	}

}
