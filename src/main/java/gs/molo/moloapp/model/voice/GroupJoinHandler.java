/*
 * Handles the reply to the group-join packet that VoiceCallController.notifyPeer sends over the
 * voice channel. A transport error or a status byte of 0 puts the controller back in state 17. A
 * status of 1 starts ringing only on the receiving side.
 */
package gs.molo.moloapp.model.voice;

import android.util.Log;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.request.ChannelListener;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.util.MessageFactory;

import molo.appr.OfflineService;

/**
 * 語音群組加入(收方為Callee)
 * 
 */
final class GroupJoinHandler
		extends ChannelListener
{
	final VoiceCallController controller;

	GroupJoinHandler(VoiceCallController controller)
	{
		super();
		this.controller = controller;
	}

	/**
	 * 加群組需求失敗
	 */
	@Override
	protected final void onStatus(int errorCode)
	{
		Log.e("debug", "語音群組加入失敗 errorCode=" + errorCode);
		controller.setState(17);
	}

	/**
	 * 加入群組回應
	 */
	@Override
	protected final void onEvent(PacketBuffer response)
	{
		// Skips the two command bytes so the next read is the status byte.
		response.seek(2);
		final byte status = response.readByte();
		switch (status)
		{
			// 加入失敗
			case 0:
				Log.e("debug", "語音群組加入失敗");
				controller.setState(17);
				break;
			// 加入成功,收方則開始響鈴
			case 1:
				// Only a controller in state 14, which handlePacket sets for an incoming call, and
				// whose moloKey is not the user's own starts ringing; on the caller's side success
				// is only logged.
				if (controller.state == 14
						&& !controller.isMyKey())
				{
					OfflineService.connection.setLongIdlePinned(true);
					DataManager.dispatchMessage(MessageFactory.createMessage(
							0, controller.moloKey,
							controller.peerKey));
					// Schedules the ring timeout one second later, the same task
					// updateUncommitting schedules on the caller's side.
					controller.mainHandler.postDelayed(controller.timeoutTask,
							1000L);
					Log.d("debug", "開始響鈴 CallIn");
					OfflineService.model.soundManager.handleCallEvent(14,
							controller.headsetConnected);
				}
				Log.e("debug", "語音群組加入成功");
				break;
		}
	}
}
