/*
 * Runs the voice-call state machine, kept as numeric codes in state: dial sets 18, handlePacket
 * sets 14 or 13 when a call group arrives, startCall sets 15, a busy peer sets 16, and resetState
 * returns to 17. Work arrives three ways: UI requests as Messages in handleMessage, server pushes
 * in handlePacket, and replies to sent packets in the ChannelListener handlers, which call back
 * into package-private methods here. Every path that ends a call goes through stopService, which
 * always runs resetState, so audio, wake lock, proximity sensor, timers and connection pinning are
 * undone in one place.
 */
package gs.molo.moloapp.model.voice;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.PacketChannel;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.model.ModelBase;
import gs.molo.moloapp.util.MessageFactory;
import gs.molo.moloapp.voice.VoiceListener;
import gs.molo.moloapp.voice.VoiceRecorder;

import molo.app.util.AppUtils;
import molo.appr.OfflineService;
import molo.proximity.ProximityCallback;
import molo.proximity.ProximityController;
import molo.voice.VoiceService;
import molo.voice.VoiceStats;

public final class VoiceCallController
		extends ModelBase
{
	VoiceService voiceService;
	Intent pendingIntent;

	/**
	 * Starts at 17, the value resetState restores; a new call group is only accepted and
	 * VoiceCallback only reports a stop when state is not 17.
	 */
	public Integer state = 17;

	public boolean muted = false;

	/**
	 * Set to 0 by startCall and to 1 by finishVoice.
	 */
	public int phase = 0;

	String groupId = "";

	public int callType = -1;
	public boolean headsetConnected = false;
	public boolean speakerOn = false;
	VoiceRecorder voicePlayer;
	public VoiceStats recorder = null;

	public int timeoutCount = 0;

	Handler mainHandler = new Handler();

	/**
	 * Cleared by cancelTimeout each time ringingTask is rescheduled.
	 */
	int pendingTicks = 0;

	/**
	 * Set when startCall connects the call.
	 */
	Long callStartTime;

	/**
	 * Group id of the previous call, loaded from the VoiceLastGroupID preference. A repeat of it
	 * while idle is answered automatically instead of ringing.
	 */
	private String lastGroupId;

	String moloKey, peerKey;

	/**
	 * For the caller this is the number passed to dial; for the callee it is the peer key from the
	 * incoming packet. matchesPeer reads it only on the caller's side.
	 */
	private String dialedNumber;

	boolean sameGroup = false; // 此callee是否為不要求同意的callee

	/**
	 * ringTask runs on this handler, while ringingTask and timeoutTask run on mainHandler, so each
	 * can be cancelled without touching the others.
	 */
	Handler timeoutHandler = new Handler(new CallTimerHandler(this));

	private Runnable ringingTask = new PacketTimeoutTask(this);

	Runnable timeoutTask = new RingTimeoutTask(this);

	Runnable ringTask = new CallDurationTask(this);

	TelephonyManager telephony;

	/*
	 * 通話狀態監聽
	 */
	PhoneStateListener phoneStateListener = new CallStateListener(this);

	ProximityCallback proximityListener = new ProximityListener(this);

	private ServiceConnection serviceConnection = new VoiceServiceConnection(
			this);

	VoiceListener voiceCallback = new VoiceCallback(this);

	PacketChannel connection = new VoicePacketListener(this);

	private PowerManager powerManager;

	private PowerManager.WakeLock wakeLock;

	private AudioManager audioManager;

	private ProximityController proximitySensor;

	private HeadsetPlugReceiver headsetReceiver = new HeadsetPlugReceiver(this);

	/* internal methods */

	void setState(int status)
	{
		synchronized (this.state)
		{
			this.state = status;
		}
	}

	/**
	 * Sends 16,7 with the group id, the vid from the server and a type byte, then ends the call
	 * locally without waiting for the reply. With localEnd false the normal endCall path runs;
	 * otherwise the player is stopped, message 4 is dispatched and the service is stopped,
	 * skipping the end sound.
	 */
	final void sendHangup(final String groupId, final int vid,
			final boolean localEnd, byte type)
	{
		final PacketBuffer packet = new PacketBuffer();
		packet.writeUnsignedByte(16);
		packet.writeUnsignedByte(7);
		packet.writeLengthPrefixedString(groupId);
		packet.writeInt(vid);
		packet.writeByte(type);
		RequestManager2.send(packet, new PeerHangupHandler(this), 30000);

		if (!localEnd)
			endCall();
		else
		{
			if (voicePlayer != null)
			{
				voicePlayer.stop();
				voicePlayer = null;
			}
			DataManager.dispatchMessage(MessageFactory.createMessage(4));
			stopService();
		}
	}

	/*
	 * 靜音
	 */
	void setMuted(boolean muted)
	{
		this.muted = muted;
		if (this.voicePlayer != null)
			this.voicePlayer.setSuppressRelay(muted);
		DataManager.dispatchMessage(MessageFactory.createMessage(
				7, muted));
	}

	/*
	 * 停止音效.
	 */
	public static void stopEffects()
	{
		Log.d("debug", "停止正在運作的音效與震動");
		OfflineService.model.soundManager.stopSounds();
	}

	/**
	 * Returns every per-call flag and resource to its idle value. It runs at the end of every
	 * stopService, so proximitySensor must already exist.
	 */
	private void resetState()
	{
		Log.e("debug", "初始化參數");
		sameGroup = false;
		muted = false;
		groupId = "";
		headsetConnected = false;
		speakerOn = false;
		finishVoice();
		stopEffects();
		setWakeLock(false);
		proximitySensor.stop();
		setState(17);
		OfflineService.connection.setLongIdlePinned(false);
	}

	void endCall()
	{
		Log.e("debug", "關閉語音");
		if (voicePlayer != null)
		{
			voicePlayer.stop();
			voicePlayer = null;
		}
		else
		{
			// With no player the call never connected; the 1,4 message is suppressed for a call
			// answered automatically as a repeat group.
			if (!sameGroup)
				DataManager.dispatchMessage(MessageFactory.createMessage(
						1, 4));
		}
		// stopService resets state to 17 before the end sound plays.
		stopService();
		OfflineService.model.soundManager.playEndCallSound();
	}

	/**
	 * Moves into state 15 and starts everything a connected call needs. It is reached when the
	 * callee accepts (16,3 status 3 or 16,4 action 3), and both callers skip it in state 17. With
	 * a headset the speaker is switched off but speakerOn is left unchanged.
	 */
	private void startCall()
	{
		Log.e("debug", "啟動語音");
		OfflineService.connection.setLongIdlePinned(true);
		startTimeout();
		if (voicePlayer == null)
			voicePlayer = new VoiceRecorder(voiceCallback);

		setState(15);
		stopEffects();
		DataManager.dispatchMessage(MessageFactory.createMessage(
				1, 3));
		recorder = new VoiceStats();
		phase = 0;
		callStartTime = Long.valueOf(System.currentTimeMillis());

		// Removing first keeps only one ringTask pending even if startCall runs twice.
		timeoutHandler.removeCallbacks(ringTask);
		timeoutHandler.postDelayed(ringTask, 1000L);

		if (headsetConnected)
			disableSpeakerphone();
		else
			resetSpeakerphone();

		proximitySensor.start();
	}

	final void startTimeout()
	{
		// Cancelling first drops any pending ringingTask and zeroes pendingTicks, so the count
		// restarts with each call.
		cancelTimeout();
		mainHandler.postDelayed(ringingTask, 1000L);
	}

	final void cancelTimeout()
	{
		mainHandler.removeCallbacks(ringingTask);
		pendingTicks = 0;
	}

	/*
	 * Starts the dial timeout once the outgoing call rings, as GroupJoinHandler does for an
	 * incoming one.
	 */
	final void updateUncommitting()
	{
		cancelRingTimeout();
		mainHandler.postDelayed(timeoutTask, 1000L);
	}

	final void cancelRingTimeout()
	{
		Log.e("debug", "關閉逾時偵聽");
		mainHandler.removeCallbacks(timeoutTask);
		timeoutCount = 0;
	}

	final boolean isMyKey()
	{
		// dial stores the user's own key in moloKey, while an incoming 16,2 stores the packet's
		// key, so this is true on the caller's side and false on the callee's.
		return OfflineService.model.selfManager.getUserInfo().getMoloKey().equals(moloKey);
	}

	final void bindVoiceService()
	{
		Intent i = new Intent(OfflineService.instance, VoiceService.class);
		// The flag 1 is Context.BIND_AUTO_CREATE; binding is skipped while a service reference is
		// already held.
		if (voiceService == null)
			OfflineService.instance.bindService(i, serviceConnection, 1);
	}

	/**
	 * Synchronized so unbinding and clearing voiceService happen once even if two paths end the
	 * call together. resetState runs whether or not a service was bound.
	 */
	final synchronized void stopService()
	{
		if (voiceService != null)
		{
			OfflineService.instance.unbindService(serviceConnection);
			voiceService = null;
			Log.e("debug", "STOPSERVICE");
		}
		resetState();
	}

	/* public methods */

	public final void onServiceDisconnected()
	{
		voiceService = null;
	}

	/**
	 * 接電話來時回拋的Process
	 */
	public final void sendCallResponse(byte status)
	{
		// Sends 16,3 with the current group id and status, then applies the status locally without
		// waiting for the reply. Status 1 ends the call as busy, 2 ends it unless state is already
		// 16, 3 connects it unless state is 17, and 4 always ends it.
		Log.e("debug", "16,3 GroupID = " + groupId);
		PacketBuffer packet = new PacketBuffer();
		packet.writeUnsignedByte(16);
		packet.writeUnsignedByte(3);
		packet.writeLengthPrefixedString(groupId);
		packet.writeByte(status);
		CallResponseCallback l = new CallResponseCallback(this);
		l.tag = status;
		RequestManager2.send(packet, l, 30000);

		switch (status)
		{
			case 1:
				Log.e("debug", "16,3通話中");
				DataManager.dispatchMessage(MessageFactory
						.createMessage(5));
				stopService();
				break;
			case 2:
				Log.e("debug", "16,3收方拒接");
				if (this.state.intValue() != 16)
					endCall();
				break;
			case 3:
				Log.e("debug", "16,3同意通話");
				if (this.state.intValue() != 17)
					startCall();
				break;
			case 4:
				Log.e("debug", "16,3播方拒接");
				endCall();
				break;
			default:
				break;
		}
	}

	/**
	 * Handle the message.
	 */
	@Override
	public final void handleMessage(Message msg)
	{
		Object[] args = (Object[]) msg.obj;
		super.handleMessage(msg);

		switch (msg.what)
		{
			case 0:
				dial((String) args[0]);
				break;
			case 1:
				rejectCall();
				break;
			case 2:
				sendCallResponse((byte) ((Byte) args[0]).byteValue());
				break;
			case 3:
				sendHangup(groupId, ((Integer) args[0]).intValue(), false,
						((byte) 5));
				break;
			case 4:
				sendCallResponse((byte) ((Byte) args[0]).byteValue());
				break;
			/*
			 * Calling UI 扬声器按钮
			 */
			case 5:
				// The speaker request is ignored entirely while a headset is plugged in; otherwise
				// speakerOn follows the request and message 6 echoes it back.
				Boolean on = (boolean) (Boolean) args[0];
				if (!headsetConnected)
				{
					if (!on)
						resetSpeakerphone();
					else
					{
						if (!headsetConnected)
						{
							audioManager.setSpeakerphoneOn(true);
							speakerOn = true;
						}
					}
					DataManager.dispatchMessage(MessageFactory
							.createMessage(6, on));
				}
				break;
			case 6:
				setWakeLock((boolean) (Boolean) args[0]);
				break;
			case 7:
				this.setMuted((Boolean) args[0]);
				break;
			case 9:
				callType = (int) ((Integer) args[0]);
				break;
			case 11:
				this.stopEffects();
				break;
			case 12:
				resetState();
				break;
			case 17:
				audioManager.setMode(AudioManager.MODE_NORMAL);
				speakerOn = false;
				break;
			case 18:
				stopService();
				break;
			case 19:
				// The intent is always stored, but only the callee binds the voice service here.
				this.pendingIntent = (Intent) args[0];
				if (!this.isMyKey())
					bindVoiceService();
				break;
		}
	}

	/**
	 * Handle the packet directly.
	 */
	public final void handlePacket(PacketBuffer packet)
	{
		// Rewinds so the first byte is read again. Any packet whose first byte is not 16 leaves
		// voiceMission at -1 and matches no case.
		packet.seek(0);
		int voiceMission = -1;
		byte summaryMission = packet.readByte();
		switch (summaryMission)
		{

			case 16:

				voiceMission = packet.readByte();
				break;

			default: // break here
		}

		switch (voiceMission)
		{
			case 2:

				lastGroupId = (String) AppUtils.getPreference(
						"VoiceLastGroupID", "", String.class);

				groupId = packet.readString();

				moloKey = packet.readString();
				peerKey = packet.readString();
				dialedNumber = peerKey;

				// A repeat of the last group id while idle is answered automatically, with status
				// 2 on the callee side and 4 on the caller side. The break skips the preference
				// save below.
				if ((this.groupId.equals(this.lastGroupId))
						&& (state == 17))
				{
					Log.e("debug", "與上次groupID相同");
					this.sameGroup = true;
					if (!isMyKey())
						sendCallResponse((byte) 2);
					else
						sendCallResponse((byte) 4);
					break;
				}

				if (!OfflineService.model.callStateMonitor.isInCall())
				{
					// Captured before setState changes state, so the check below still knows the
					// group arrived while dialing after state has moved on.
					final boolean wasDialing = state == 18;
					if (state == 17)
					{
						if (!isMyKey())
						{
							Log.e("debug", "16,2有來電");
							callType = 2;
							setState(14);
						}
						else
						{
							callType = 1;
							setState(13);
						}
					}
					else if (state == 18)
					{
						Log.e("debug", "16,2 STATE_NORMAL");
						setState(16);
						sendCallResponse((byte) 1);
					}
					// A caller who was dialing never joins the group. Otherwise the voice channel
					// is added when it is not ready, and notifyPeer runs here only when the
					// channel already is ready.
					if (!wasDialing)
					{
						if (!connection.isReady())
							OfflineService.connection.addChannel(connection);
						else
							notifyPeer(groupId, peerKey);
					}
				}
				// 收方正在打電話中
				else
				{
					// A cellular call in progress answers busy right away and plays the interrupt
					// sound.
					sendCallResponse((byte) 1);
					OfflineService.model.soundManager.playInterruptSound();
				}
				// Saved for every group that passes the repeat check above, so the next identical
				// group id is recognised.
				AppUtils.savePreference("VoiceLastGroupID", groupId,
						String.class);
				break;

			// 16,4 carries a group id, a peer key, an action byte and a vid. The action decides
			// whether the call connects, ends, or is hung up through sendHangup with the same vid
			// and action.
			case 4:

				groupId = packet.readString();
				peerKey = packet.readString();
				byte action = packet.readByte();
				final int vid = packet.readInt();
				Log.e("debug", "16,4");
				switch (action)
				{
					// 來電答覆
					case 3:
						Log.e("debug", "收方接聽");
						if (this.state != 17)
							startCall();
						break;
					case 4:
						Log.e("debug", "播方掛斷");
						endCall();
						break;
					case 6:
						Log.e("debug", "對方電信通話中");
						setState(16);
						sendHangup(groupId, vid, false, action);
						break;
					case 2:
						Log.e("debug", "收方拒接");
						endCall();
						break;
					case 5:
						Log.e("debug", "結束通話");
						sendHangup(groupId, vid, false, action);
						break;
					case 1:
						Log.e("debug", "收方通話中");
						DataManager.dispatchMessage(MessageFactory
								.createMessage(5));
						stopService();
						break;
					default:
						break;
				}
				break;

			case 10:
				groupId = packet.readString();
				Log.e("debug", "TIMEOUT GroupID = " + groupId);

				// The timeout notice is forwarded to the UI unless the call is in state 16.
				if (this.state != 16)
				{
					DataManager.dispatchMessage(MessageFactory
							.createMessage(3));
				}
				break;
			default: // break here
		}

	}

	/**
	 * Starts an outgoing call. Both keys become the user's own, which makes isMyKey true for the
	 * rest of the call. When offline, message 4 is dispatched, nothing is sent and state is left
	 * as it was; otherwise state becomes 18 and a 16,1 packet with the number goes out, with the
	 * reply handled by CallRequestCallback.
	 */
	public final void dial(String phone)
	{

		OfflineService.connection.setLongIdlePinned(true);
		this.dialedNumber = phone;
		moloKey = OfflineService.model.selfManager.getUserInfo().getMoloKey();
		peerKey = moloKey;

		lastGroupId = (String) AppUtils.getPreference("VoiceLastGroupID", "",
				String.class);

		callType = 1;

		if (!OfflineService.connection.isOnline())
		{
			DataManager.dispatchMessage(MessageFactory.createMessage(4));
			Log.e("debug", "無連線或未掛斷狀態不能撥號");
			return;
		}
		setState(18);
		final PacketBuffer packet = new PacketBuffer();
		packet.writeUnsignedByte(16);
		packet.writeUnsignedByte(1);
		packet.writeLengthPrefixedString(phone);
		RequestManager2.send(packet, new CallRequestCallback(this), 30000);
	}

	/**
	 * Joins the call group over the voice channel with a 1,3 packet; GroupJoinHandler handles the
	 * reply.
	 */
	public final void notifyPeer(String groupId, String peerKey)
	{
		final PacketBuffer packet = new PacketBuffer();
		packet.writeUnsignedByte(1);
		packet.writeUnsignedByte(3);
		packet.writeLengthPrefixedString(groupId);
		packet.writeLengthPrefixedString(peerKey);
		RequestManager2.sendVia(connection, packet, new GroupJoinHandler(this));
	}

	public final void setWakeLock(boolean getWakeLock)
	{
		if (getWakeLock)
		{
			// Acquires only when the lock is not held, so repeated near events do not stack
			// acquisitions.
			if ((wakeLock != null) && (!wakeLock.isHeld()))
				wakeLock.acquire();
		}
		else
		{
			if ((wakeLock != null) && (wakeLock.isHeld()))
			{
				// Turning off reference counting makes a single release drop the lock even if it
				// was acquired more than once.
				wakeLock.setReferenceCounted(false);
				wakeLock.release();
			}
		}
	}

	/**
	 * Called from resetState; it cancels the pending ringTask and drops the call's VoiceStats.
	 */
	public final void finishVoice()
	{
		this.phase = 1;
		this.timeoutHandler.removeCallbacks(this.ringTask);
		recorder = null;
	}

	/**
	 * The caller compares against the dialed number, and the callee compares against the caller's
	 * key from the incoming packet.
	 */
	public final boolean matchesPeer(String phone)
	{
		if (isMyKey())
			return this.dialedNumber.equals(phone);
		else
			return this.moloKey.equals(phone);
	}

	/**
	 * Ends the call locally first, then sends 16,5; HangupAckHandler only logs the reply.
	 */
	public final void rejectCall()
	{
		endCall();
		final PacketBuffer packet = new PacketBuffer();
		packet.writeUnsignedByte(16);
		packet.writeUnsignedByte(5);
		RequestManager2.send(packet, new HangupAckHandler(this), 30000);
	}

	/*
	 * 關閉擴音
	 */
	public final void disableSpeakerphone()
	{
		// Unlike resetSpeakerphone this leaves speakerOn unchanged; startCall uses it when a
		// headset is connected.
		audioManager.setSpeakerphoneOn(false);
	}

	/*
	 * 關閉擴音並清除擴音狀態
	 */
	public final void resetSpeakerphone()
	{
		audioManager.setSpeakerphoneOn(false);
		speakerOn = false;
	}

	/**
	 * 建構式 - 註冊eventlistener <br>
	 * 
	 * @param dm
	 *            DataManager物件 <br>
	 */
	public VoiceCallController(DataManager dm)
	{
		super(dm);

		IntentFilter headSetUnplugfilter = new IntentFilter(
				android.content.Intent.ACTION_HEADSET_PLUG);
		OfflineService.instance.registerReceiver(headsetReceiver,
				headSetUnplugfilter);

		TelephonyManager tm;
		tm = (TelephonyManager) OfflineService.instance
				.getApplicationContext()
				.getSystemService(OfflineService.instance
						.getApplicationContext().TELEPHONY_SERVICE);
		this.telephony = tm;
		this.telephony.listen(this.phoneStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);
		audioManager = (AudioManager) OfflineService.instance
				.getApplicationContext()
				.getSystemService(Context.AUDIO_SERVICE);

		powerManager = (PowerManager) OfflineService.instance
				.getApplicationContext().getSystemService(
						Context.POWER_SERVICE);
		// This lock turns the screen off while something is near; ProximityListener and message 6
		// drive it through setWakeLock.
		wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "MyPower");
		proximitySensor = new ProximityController(OfflineService.instance,
				proximityListener);
	}
}
