/*
 * The voice call screen shows the other party's name and masked avatar while the call rings in,
 * rings out or is being talked. It turns the buttons into messages posted on OfflineService.model.
 * onCreate reads the caller and callee keys from the intent, picks the peer and the first state,
 * and registers the screen with the media browse controller. That controller's call events move
 * the screen to talking or to endScreen. updateCallState switches the layouts, the pulse animation
 * and the volume bar. hangUp chooses its message from stage and outgoing. The UI and the
 * orientation sensor are active only while the activity is resumed.
 */
package molo.appr;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import gs.molo.moloapp.controller.ControllerListener;
import gs.molo.moloapp.image.BitmapUtils;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.util.MessageFactory;
import molo.app.util.AppUtils;
import molo.ser.model.MoloUser;
import molo.voice.listener.VoiceCallListener;

public class VoipActivity extends wakeupActivity implements ControllerListener, VoiceCallListener
{
	/**
	 * Set to this in onCreate; dialogs, bitmaps and finish go through it.
	 */
	VoipActivity             self;
	MoloUser                 contact;
	private Bitmap           defaultAvatar;

	LinearLayout             rootView;
	LinearLayout             notReceivedLayout;
	LinearLayout             receiveLayout;
	TextView                 nameView;
	Button                   chatButton;
	Button                   muteButton;
	Button                   speakerButton;
	Button                   answerButton;
	Button                   hangupButton;
	ImageView                touchView;
	ImageView                senderImage;
	ImageView                phoneIcon;
	ImageView                circleAnimation;
	TextView                 hintView;
	FrameLayout              volumeLayout;
	SeekBar                  volumeBar;
	ScaleAnimation           pulseAnimation;
	double                   maxVolume;
	/**
	 * -1 means that no call volume has been saved yet.
	 */
	double                   savedVolume     = -1;
	OrientationListener      orientationListener;

	// Call Status Variables

	int                      stage           = 0;
	/**
	 * With stage just above (1 while ringing, 2 once talking), counter is reset to 0 when talking
	 * starts, and hangUp sends it multiplied by 1000.
	 */
	int                      counter         = 0;
	/** True when the own user placed the call (the intent's "caller" is the own key). */
	boolean                  outgoing;

	public AudioManager      audioManager;
	/**
	 * Kept in step by showUi and hideUi; back asks to end the call only while this is true.
	 */
	boolean                  uiVisible;
	Handler                  handler         = new Handler();
	boolean                  dismissed       = false;
	/**
	 * Posted one second after onCreate and removed in onDestroy.
	 */
	Runnable                 timeoutRunnable = new TimeoutRunnable(this);

	// Call Back

	View.OnClickListener     touchListener   = new TouchClickListener(this);
	DialogInterface.OnClickListener  endCallListener = new EndCallClickListener(this);

	/**
	 * Clears the fullscreen flag and shows the root view; onResume calls this, and hideUi undoes
	 * it on pause.
	 */
	final void showUi() {
		uiVisible = true;
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		rootView.setVisibility(View.VISIBLE);
	}

	final void hideUi() {
		uiVisible = false;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		rootView.setVisibility(View.GONE);
	}

	public final void finishCall() {
		self.finish();
	}

	/**
	 * Ends the call: a call being talked is hung up with its length (VoiceCallController.sendHangup,
	 * 16,7), one still ringing is cancelled by the caller (rejectCall, 16,5) or declined by the
	 * callee (call response 2). The screen shows the ended state and closes.
	 */
	final void hangUp() {
		if (stage == 2) {
			// the call's length as the screen counts it (the controller's own count stops once the
			// ring timeout sees the call connected)
			OfflineService.model.postMessage(MessageFactory.createMessage(3, counter * 1000));
		} else if (outgoing) {
			OfflineService.model.postMessage(MessageFactory.createMessage(1));
		} else {
			OfflineService.model.postMessage(MessageFactory.createMessage(2, (byte) 2));
		}
		endScreen();
	}

	/** Shows the ended state and closes the screen (once). */
	final void endScreen() {
		if (isFinishing()) {
			return;
		}
		// contact stays null when the peer was not found, and then no state is drawn. State 3 puts
		// back the saved volume and turns the speaker off before the screen closes.
		if (contact != null) {
			updateCallState(contact.getMoloid(), 3);
		}
		finishCall();
	}

	/* The call's events, as CallController hands them on. */

	/** State 3: the call is answered and talking; 4: it ended. */
	@Override
	public void onStateChanged(int state) {
		if (state == 3) {
			// Stage 2 makes a later hangUp send the call's length, and counter starts again from
			// zero.
			stage = 2;
			counter = 0;
			if (contact != null) {
				updateCallState(contact.getMoloid(), 2);
			}
		} else if (state == 4) {
			endScreen();
		}
	}

	/** Controller message 3: the call rang out unanswered (the dial timeout, or the server's 16,10). */
	@Override
	public void onConnected() {
		endScreen();
	}

	/** Controller message 4: this side's call ended or could not be placed. */
	@Override
	public void onHangUp() {
		endScreen();
	}

	/** Controller message 5: the other side is in a call. */
	@Override
	public void onRecordStart() {
		showToast(getString(R.string.talking));
		endScreen();
	}

	/** Controller message 2 carries the controller's call time; the screen counts its own. */
	@Override
	public void onError(String time) {
	}

	/**
	 * The mute and speaker buttons mirror the controller's state through their selected flag.
	 */
	@Override
	public void onMuteChanged(boolean muted) {
		muteButton.setSelected(muted);
	}

	@Override
	public void onSpeakerChanged(boolean on) {
		speakerButton.setSelected(on);
	}

	@Override
	public void onRetry() {
	}

	/**
	 * Formats seconds as hh:mm:ss after the chat-time title, with hours wrapping at a day: 3725
	 * gives 01:02:05, and 90061 gives 01:01:01. T[0] stays unused.
	 */
	public final void showChatTime(int time) {
		int[] T = new int[4];
		T[1] /* hourTime */= time % (24 * 60 * 60) / (60 * 60);
		T[2] /* minuteTime */= time % (60 * 60) / 60;
		T[3] /* secondTime */= time % 60;

		String s = getString(R.string.title_ChatTime) + " ";
		for (int i = 1; i < 4; i++) {
			s += T[i] < 10 ? ("0" + T[i])
					: (T[i] + "");
			if (i < 3)
				s += ":";
		}
		hintView.setText(s);
	}

	public final void showCallStatus(int status, int time) {
		StringBuilder buffer = new StringBuilder();

		// A status other than 0 or 1 leaves only the padded time.
		switch (status) {
		case 0:
			buffer.append(getString(R.string.waiting));
			break;

		case 1:
			buffer.append(getString(R.string.calling));
			break;
		}
		// The time follows the word after a space, with two-digit padding, e.g. 5 gives "Waiting 05".
		hintView.setText(buffer.toString() + " "
				+ (time < 10 ? ("0" + time) : (String.valueOf(time))));
	}

	/**
	 * Looks up the party by molo id and returns false without changing anything when the party is
	 * unknown or the id is below 1. Otherwise it stores the party as contact, redraws for the
	 * given status and returns true. A status outside 0 to 3 only hides both layouts and disables
	 * the buttons.
	 */
	public final boolean updateCallState(long targetSN, int status) {

		//** 是否有此人
		MoloUser C = OfflineService.getModel().friendManager.getPlayerByMoloId(targetSN);
		if ((C == null) || (targetSN < 1)) {
			return false;
		}
		else 
		{
			contact = C;

			// The avatar file sits under userDataDir/person/<id>/<id> and is decoded with 300,
			// 300. The default picture stands in when the file cannot be decoded, and whichever
			// image is used is masked to the call frame.
			Bitmap bitmap = BitmapUtils.decodeFileScaled(DataManager.userDataDir + "person/" + targetSN + "/" + targetSN, 300, 300);
			bitmap = AppUtils.maskBitmap(self, bitmap == null ? defaultAvatar : bitmap, R.drawable.frame_voicecall_mask);

			String name = contact.getShowName();

			// Both layouts are hidden and mute and speaker are disabled first, so each status
			// turns on only what it needs. Case 3 leaves both layouts hidden.
			receiveLayout.setVisibility(View.GONE);
			notReceivedLayout.setVisibility(View.GONE);
			muteButton.setEnabled(false);
			speakerButton.setEnabled(false);
			switch (status) {
			case 0: // incoming call, waiting for answer
				receiveLayout.setVisibility(View.VISIBLE);
				nameView.setText(name);
				senderImage.setImageBitmap(bitmap);

				// Both ringing states start the hint as their status word followed by 50.
				showCallStatus(0, 50);
				phoneIcon.setVisibility(View.VISIBLE);
				circleAnimation.setVisibility(View.VISIBLE);
				circleAnimation.startAnimation(pulseAnimation);
				volumeLayout.setVisibility(View.INVISIBLE);

			break;

			case 1: // outgoing call, waiting for response
				notReceivedLayout.setVisibility(View.VISIBLE);
				nameView.setText(name);
				senderImage.setImageBitmap(bitmap);

				showCallStatus(1, 50);
				volumeLayout.setVisibility(View.INVISIBLE);
				phoneIcon.setVisibility(View.VISIBLE);
				circleAnimation.setVisibility(View.VISIBLE);
				circleAnimation.startAnimation(pulseAnimation);

				break;

			case 2: // talking
				notReceivedLayout.setVisibility(View.VISIBLE);
				// The current call volume is saved and written back unchanged. The bar shows it as
				// a percentage of the maximum, so volume 3 of 5 gives 60.
				maxVolume = new Double(audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL));
				savedVolume = new Double(audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL));

				audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, (int) savedVolume, 0);
				int progress = (int) (savedVolume / maxVolume * 100);
				volumeBar.setProgress(progress); 

				volumeLayout.setVisibility(View.VISIBLE);
				phoneIcon.setVisibility(View.GONE);
				phoneIcon.setVisibility(View.GONE);
				circleAnimation.setVisibility(View.GONE);
				circleAnimation.setVisibility(View.GONE);
				circleAnimation.clearAnimation();
				circleAnimation.clearAnimation();
				nameView.setText(name);
				senderImage.setImageBitmap(bitmap);
				muteButton.setEnabled(true);
				speakerButton.setEnabled(true);
				showChatTime(0);
				break;

			case 3: // call ended
				// When the guard is -1, the volume is left alone on a call that never reached
				// talking; after a restore it is reset so the volume is not written twice.
				if( savedVolume != -1)
				{
					audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, (int) savedVolume, 0);
					savedVolume = -1;
				}

				phoneIcon.setVisibility(View.GONE);
				circleAnimation.clearAnimation();
				volumeLayout.setVisibility(View.INVISIBLE);

				muteButton.setSelected(false);
				audioManager.setSpeakerphoneOn(false);
				speakerButton.setSelected(false);
				break;
			}

			return true;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("molo.molo.VoipActivity","onActivityResult............");
		// Any activity started from here that returns closes the call screen too.
		self.finish();

	}

	@Override
	public void onBackPressed() {
		Log.i("molo.molo.VoipActivity","onBackPressed............");
		// Back never finishes directly. The OK button runs endCallListener, and the other button
		// only closes the dialog.
		if (uiVisible) {
			AlertDialog.Builder dBuilder = new AlertDialog.Builder(self);
			dBuilder.setCancelable(false);//false 會攔截能見者之所有校動作
			dBuilder.setMessage(getString(R.string.ask_End_Call));
			dBuilder.setPositiveButton(
					getString(R.string.cancel),
					null
					);
			dBuilder.setNegativeButton(
					getString(R.string.OK),
					endCallListener
					);
			dBuilder.show();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("molo.molo.VoipActivity","onCreate............");
		self = this;
		// Decoded once and reused whenever a peer's avatar file cannot be read.
		defaultAvatar = BitmapFactory.decodeStream(self.getResources().openRawResource(R.drawable.friend_chat_nophoto_big));		

		orientationListener = new OrientationListener(this, self);
		// Scales from nothing to 0.99 about the center every second and repeats until
		// updateCallState clears it.
		pulseAnimation = new ScaleAnimation(0, 0.99F, 0, 0.99F, Animation.RELATIVE_TO_SELF, 0.5F,
				Animation.RELATIVE_TO_SELF, 0.5F);
		pulseAnimation.setDuration(1000);
		pulseAnimation.setRepeatCount(Animation.INFINITE);

		audioManager = (AudioManager) self.getSystemService(Context.AUDIO_SERVICE);
		// The call starts on the earpiece, and the speaker button turns it on later.
		audioManager.setSpeakerphoneOn(false);

		rootView = (LinearLayout) View.inflate(self, R.layout.voipactivity, null);
		notReceivedLayout = (LinearLayout) rootView.findViewById(R.id.ll_notreceive);
		receiveLayout = (LinearLayout) rootView.findViewById(R.id.ll_receive);
		nameView = (TextView) rootView.findViewById(R.id.lbl_msg_talk_name);
		hintView = (TextView) rootView.findViewById(R.id.lbl_msg_talk_hint);
		senderImage = (ImageView) rootView.findViewById(R.id.img_msg_sender);
		phoneIcon = (ImageView) rootView.findViewById(R.id.img_phone);
		circleAnimation = (ImageView) rootView.findViewById(R.id.img_animation_circle);
		touchView = (ImageView) rootView.findViewById(R.id.img_touch);
		touchView.setOnClickListener(touchListener);
		answerButton = (Button) rootView.findViewById(R.id.btn_receiver_getcall);
		answerButton.setOnClickListener(new AnswerClickListener(this));
		hangupButton = (Button) rootView.findViewById(R.id.btn_receiver_hangup);
		hangupButton.setOnClickListener(new HangupClickListener(this));
		chatButton = (Button) rootView.findViewById(R.id.btn_Chating);
		chatButton.setOnClickListener(new ChatClickListener(this));
		muteButton = (Button) rootView.findViewById(R.id.btn_mute);
		muteButton.setOnClickListener(new MuteClickListener(this));
		speakerButton = (Button) rootView.findViewById(R.id.btn_outVocal);
		speakerButton.setOnClickListener(new SpeakerClickListener(this));
		volumeLayout = (FrameLayout) rootView.findViewById(R.id.fl_Volume);
		volumeBar = (SeekBar) rootView.findViewById(R.id.sb_Volume);
		volumeBar.setOnSeekBarChangeListener(new VolumeSeekListener(this));

		// The intent of CallController.startVoiceCall names the caller and the callee by molo key;
		// the screen shows the other one, ringing in or out, or talking when the call already is.
		String caller = getIntent().getStringExtra("caller");
		String accept = getIntent().getStringExtra("accept");
		// The call is outgoing when the own molo key equals caller. The peer is then looked up by
		// accept, and otherwise by caller.
		outgoing = OfflineService.model.selfManager.getUserInfo().getMoloKey().equals(caller);
		MoloUser peer = OfflineService.model.friendManager.getPlayerByKey(outgoing ? accept : caller);
		boolean talking = OfflineService.model.voiceCallController.state.intValue() == 15;
		// A peer that is not found gives id 0, which updateCallState rejects, so the layouts stay
		// as inflated and contact stays null.
		updateCallState(peer == null ? 0 : peer.getMoloid(), talking ? 2 : outgoing ? 1 : 0);
		// Stage 1 covers ringing either way; only stage 2 makes hangUp send a length.
		stage = talking ? 2 : 1;
		// The matching removeListener is in onDestroy, so events stop reaching the screen once it
		// is destroyed.
		OfflineService.injector.getMediaBrowseController().addListener(this);
		// Any pending run of the timeout task is removed in onDestroy.
		handler.postDelayed(timeoutRunnable, 1000L);
		self.setContentView(rootView);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		Log.i("molo.molo.VoipActivity","onDestroy............");
		handler.removeCallbacks(timeoutRunnable);
		OfflineService.injector.getMediaBrowseController().removeListener(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		Log.i("molo.molo.VoipActivity","onPause............");
		// The sensor listener is registered again in onResume, so orientation is watched only
		// while the screen is in front.
		orientationListener.sensorManager.unregisterListener(orientationListener, orientationListener.sensor);

		// RESULT_CANCELED is set on every pause, and the window goes fullscreen with the UI hidden
		// until onResume shows it again.
		self.setResult(RESULT_CANCELED);
		hideUi();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		Log.i("molo.molo.VoipActivity","onRestart............");
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Log.i("molo.molo.VoipActivity","onResume............");
		orientationListener.sensorManager.registerListener(orientationListener, orientationListener.sensor,
				SensorManager.SENSOR_DELAY_NORMAL);
		showUi();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		Log.i("molo.molo.VoipActivity","onStart............");
	}

	@Override
	public void showToast(String text) {
		Toast.makeText(self, text, 500).show();
	}
}
