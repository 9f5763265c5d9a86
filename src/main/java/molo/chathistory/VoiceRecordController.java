package molo.chathistory;

import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;

import gs.molo.moloapp.model.DataManager;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.chat.message.record.PlaybackThread;
import molo.chat.message.record.RecordListener;
import molo.chat.message.record.VoiceRecorder;

/**
 * Drives the voice message panel through a small state machine (idle, recording, paused, recorded,
 * playing); the listeners and tasks it creates read and write its fields directly.
 */
public final class VoiceRecordController {
	// states
	final int STATE_IDLE = 0;
	final int STATE_RECORDING = 1;
	final int STATE_PAUSED = 2;
	final int STATE_RECORDED = 3;
	final int STATE_PLAYING = 4;
	/**
	 * Starting from the main button enters the same state as recording; the two names are
	 * interchangeable.
	 */
	final int STATE_START = STATE_RECORDING;

	/**
	 * Holds this instance so ChatRecordListener can write voiceData through it.
	 */
	VoiceRecordController self;

	/**
	 * Volatile because the record listener callbacks may arrive off the UI thread; compound
	 * changes are made inside synchronized (controller) blocks.
	 */
	volatile int state = STATE_IDLE;

	/** Time of the last handled touch event. */
	long touchTime = 0;
	/** Progress shown while the record button is held. */
	int touchProgress = 0;

	/** Display delay after finish. */
	int resetDelay = 0;
	/** Elapsed seconds for displaying progress. */
	int elapsedSeconds = 0;
	/** Recording time. */
	Date recordTime = new Date();
	/** The max length of the audio to play. */
	int maxSeconds = 0;

	// Text color
	int colorNormal = Color.rgb(161, 161, 161);
	int colorPressed = Color.rgb(85, 80, 79);
	int colorProgress = Color.rgb(10, 177, 148);

	int colorProgressBg = Color.rgb(247, 202, 74);
	int colorWhite = Color.rgb(255, 255, 255);
	int colorHighlight = Color.rgb(232, 194, 86);
	int currentTextColor;

	/**
	 * Set by the record listener's onStart and cleared when recording starts from the main button;
	 * nothing shown reads it.
	 */
	long lastClickTime = 0;
	ChatHistoryActivity activity;
	DataManager currentUser;
	byte[] voiceData;
	VoiceRecorder recorder;
	PlaybackThread player;

	LinearLayout closeLayout;
	ImageView closeIcon;
	TextView closeText;
	LinearLayout recordLayout;
	ImageView recordIcon;
	TextView recordText;
	LinearLayout playLayout;
	ImageView playIcon;
	TextView playText;
	ImageView mainIcon;
	VoiceProgressBar progressBar;
	TextView mainText;

	public VoiceRecordController(ChatHistoryActivity chatActivity,
			FrameLayout layout) {
		activity = chatActivity;
		this.self = this;
		currentUser = OfflineService.getModel();
		// The recorder is built before the views are looked up, so its callback must not touch
		// views until a recording actually starts.
		recorder = new VoiceRecorder(recordCallback);

		closeLayout = (LinearLayout) layout
				.findViewById(R.id.ll_voice_close);
		closeIcon = (ImageView) layout.findViewById(R.id.iv_voice_close);
		closeText = (TextView) layout.findViewById(R.id.tv_voice_close);
		closeLayout.setOnTouchListener(touchListener);

		recordLayout = (LinearLayout) layout
				.findViewById(R.id.ll_anewvoicerecord);
		recordIcon = (ImageView) layout
				.findViewById(R.id.iv_anewvoicerecord);
		recordText = (TextView) layout.findViewById(R.id.tv_anewvoicerecord);
		recordLayout.setOnTouchListener(touchListener);

		playLayout = (LinearLayout) layout.findViewById(R.id.ll_voice_other);
		playIcon = (ImageView) layout.findViewById(R.id.iv_voice_other);
		playText = (TextView) layout.findViewById(R.id.tv_voice_other);
		playLayout.setOnTouchListener(touchListener);

		mainIcon = (ImageView) layout.findViewById(R.id.iv_mainRecord);
		progressBar = (VoiceProgressBar) layout
				.findViewById(R.id.cpb_progress);
		mainText = (TextView) layout.findViewById(R.id.tv_progresstext);

		// The progress bar starts with its short maximum.
		progressBar.setShortMax();
		// The main button records while held (recordTouchListener) and finishes with a tap
		// (clickListener); the three side buttons share touchListener, which tells them apart by
		// the pressed view.
		progressBar.setOnClickListener(clickListener);
		progressBar.setOnTouchListener(recordTouchListener);
		mainText.setText(OfflineService.instance
				.getString(R.string.string_btn_voice));

	}

	/**
	 * Resets UI to initial state.
	 */
	public final void resetUi() {
		progressBar.setEnabled(true);
		progressBar.setColors(colorProgressBg, colorProgress);
		mainText.setText(OfflineService.instance
				.getString(R.string.string_btn_voice));
		currentTextColor = colorWhite;
		activity.voiceTimeText.setTextColor(currentTextColor);
		activity.voiceMsgText.setTextColor(currentTextColor);

		mainIcon.setBackgroundResource(R.drawable.icon_voice_speaker);
		recordLayout.setVisibility(View.INVISIBLE);
		playLayout.setVisibility(View.INVISIBLE);
		state = STATE_IDLE;
	}

	/**
	 * Stops any recording and playback, hides the voice layout and returns to idle, then hides the
	 * message panel after resetDelay milliseconds.
	 */
	public final void cancelRecording() {
		recorder.stop();

		if (player != null) {
			player.interrupt();
			player = null;
			// The timer is only cancelled when a player existed, since only playback posts it.
			handler.removeCallbacks(timerTask);
		}

		activity.voiceRecordPanel.setVisibility(View.GONE);
		resetUi();
		handler.postDelayed(hideTask, resetDelay);

	}

	/**
	 * Kept on while recording or playing so the screen does not turn off partway through.
	 */
	public final void keepScreenOn() {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	public final void allowScreenOff() {
		activity.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Advances the playback time once a second.
	 */
	Runnable timerTask = new VoiceTimerTask(this);

	/**
	 * Handles the end of recording when the time limit is reached and
	 * switches states.
	 */
	Runnable timeLimitTask = new TimeLimitTask(this);

	/**
	 * Displays recording time.
	 */
	Runnable resetDisplayTask = new RecordTimeDisplayTask(this);

	/**
	 * Changes the side buttons' colors when pressed and runs their action on
	 * release.
	 */
	View.OnTouchListener touchListener = new PressFeedbackListener(this);

	/**
	 * Updates elapsed time when recording.
	 */
	Handler handler = new RecordTimeHandler(this);

	RecordListener recordCallback = new ChatRecordListener(this);

	/**
	 * The side button that got the last press; set on press and cleared on release, so a release
	 * handles only the view that was pressed.
	 */
	View pressedView;

	Runnable sendTask = new SendVoiceTask(this);

	Runnable hideTask = new HideRecordTask(this);

	/**
	 * Handles clicks on the main record button.
	 */
	View.OnClickListener clickListener = new VoiceButtonClickListener(this);

	/**
	 * Hold-to-record on the main button: a press begun in idle records until it is let go.
	 */
	View.OnTouchListener recordTouchListener = new RecordTouchListener(this);

	/**
	 * Paused, recorded and playing share the finish label because the main button sends the clip
	 * from any of them.
	 */
	void updateMainButton() {
		switch (state) {
		case STATE_IDLE:
			mainText.setText(OfflineService.instance
					.getString(R.string.string_btn_voice));
			mainIcon.setBackgroundResource(R.drawable.icon_voice_speaker);
			break;
		case STATE_RECORDING:
			mainText.setText(OfflineService.instance
					.getString(R.string.string_btn_voice_stop));
			mainIcon.setBackgroundResource(R.drawable.icon_voice_stop);
			break;
		case STATE_PAUSED:
		case STATE_RECORDED:
		case STATE_PLAYING:
			mainText.setText(OfflineService.instance
					.getString(R.string.string_btn_voice_finish));
			mainIcon.setBackgroundResource(R.drawable.icon_voice_finish);
			break;
		}
	}

	/**
	 * Idle has no case, so the side button keeps its old look; resetUi hides it instead.
	 */
	void updatePlayButton() {
		switch (state) {
		case STATE_RECORDING:
			playIcon
					.setBackgroundResource(R.drawable.icon_stopvoicerecord_normal);
			playText.setText(OfflineService.instance
					.getString(R.string.string_btn_voice_pause));
			break;
		case STATE_PAUSED:
			playIcon.setBackgroundResource(R.drawable.icon_voicerecord_normal);
			playText.setText(OfflineService.instance
					.getString(R.string.string_btn_voice_anew));
			break;
		case STATE_RECORDED:
			playIcon.setBackgroundResource(R.drawable.icon_voiceplay_normal);
			playText.setText(OfflineService.instance
					.getString(R.string.string_btn_voice_play));
			break;
		case STATE_PLAYING:
			playIcon.setBackgroundResource(R.drawable.icon_voicestop_normal);
			playText.setText(OfflineService.instance
					.getString(R.string.string_btn_voice_stop));
			break;
		}
	}

}
