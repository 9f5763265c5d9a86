/*
 * Full-screen video player. onCreate works out the video path from intent extras, wires the touch,
 * seek bar, error, prepared and completion listeners, and starts loading the video. The helper
 * listeners and runnables share state through this activity's fields and run on the main thread
 * through one Handler. playState gates the one-second progress refresh, seekStep sets how far each
 * skip press moves, and the static savedSeekPosition carries the position across a configuration
 * change. A tap toggles play and pause, a horizontal scroll nudges the seek bar one unit, and the
 * control panel hides again 3 seconds after each interaction.
 */
package molo.molophotobrowse.mediaplayer;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;

import gs.molo.moloapp.model.DataManager;
import molo.appr.R;
import molo.appr.moloActivity;
import molo.util.FileUtils2;

public class MediaPlayViewActivity extends moloActivity implements
		GestureDetector.OnGestureListener {

	/**
	 * dictionary names a folder under the user data dir; when that extra is absent, the video
	 * comes straight from the path extra instead.
	 */
	String dictionary, fileName, videoPath, trueName;

	int fileSize;
	/**
	 * Self reference that helper classes use as the Context for toasts.
	 */
	MediaPlayViewActivity activity;
	TextView leftTimeText, rightTimeText;
	SeekBar seekBar;
	CustomerVideoView videoView;
	private GestureDetector gestureDetector;
	View controlLayout;
	RelativeLayout pauseLayout;
	Handler handler = new Handler();
	Button backButton, fastButton, playButton, sendButton;
	/**
	 * Id of the last skip button pressed, R.id.btn_fast or R.id.btn_back; SeekRepeatRunnable reads
	 * it to choose a direction.
	 */
	int seekDirection;
	/**
	 * Milliseconds per skip press. MediaPreparedListener sets it once the duration is known, and
	 * it stays 0 until then.
	 */
	int seekStep;
	RelativeLayout sendLayout;

	// -1 时定时更新进度和时间
	int playState = -1;
	int seekStepCount;// 没点击一次前进/后退所经过的格子数

	/**
	 * True while a skip button is held down. SeekRepeatRunnable reposts itself only while it stays
	 * set, and VideoTouchListener clears it on ACTION_UP.
	 */
	boolean seeking = false;

	View.OnTouchListener touchListener = new VideoTouchListener(this);
	Runnable seekRunnable = new SeekRepeatRunnable(this);
	Runnable hideControlsRunnable = new HideControlsRunnable(this);
	Runnable progressRunnable = new ProgressUpdateRunnable(this);
	/**
	 * Static so it survives activity recreation. A nonzero value makes the next prepared callback
	 * resume at that position and then reset it to 0.
	 */
	static int savedSeekPosition;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.video_activity);

		activity = this;

		pauseLayout = (RelativeLayout) findViewById(R.id.puaseLayout);
		sendLayout = (RelativeLayout) findViewById(R.id.send_btn_layout);
		// This activity is the gesture listener, so onScroll and onSingleTapUp below receive the
		// events that onTouchEvent feeds in.
		gestureDetector = new GestureDetector(this);
		videoView = (CustomerVideoView) this.findViewById(R.id.videoView);
		leftTimeText = (TextView) findViewById(R.id.timetext_left);
		rightTimeText = (TextView) findViewById(R.id.timetext_right);
		backButton = (Button) findViewById(R.id.btn_back);
		playButton = (Button) findViewById(R.id.btn_play);
		fastButton = (Button) findViewById(R.id.btn_fast);
		sendButton = (Button) findViewById(R.id.sendbutton);

		// All four buttons share one touch listener, which dispatches on the view id.
		backButton.setOnTouchListener(touchListener);
		playButton.setOnTouchListener(touchListener);
		fastButton.setOnTouchListener(touchListener);
		sendButton.setOnTouchListener(touchListener);
		seekBar = (SeekBar) findViewById(R.id.videoSeekBar);
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this));
		videoView.setOnErrorListener(new MediaErrorListener(this));

		Intent viewIntent = getIntent();
		Bundle bundle = viewIntent.getExtras();
		dictionary = bundle.getString("dictionary");
		fileName = bundle.getString("fileName");
		trueName = bundle.getString("trueName");
		fileSize = bundle.getInt("fileSize");
		// Without a dictionary extra the video is an external file given by path, and the send bar
		// is shown so that file can be returned to the caller.
		if (dictionary == null) {
			videoPath = bundle.getString("path");
			sendLayout.setVisibility(View.VISIBLE);
		} else {
			try {
				File niceFile = new File(DataManager.userDataDir + "/person/"
						+ dictionary + "/" + fileName);
				File niceFile2 = new File(DataManager.userDataDir
						+ "/person/" + dictionary + "/" + trueName);
				// Playback uses fileName, not the trueName copy, so it is set before the copy and
				// stays set if the copy throws.
				videoPath = DataManager.userDataDir + "/person/" + dictionary
						+ "/" + fileName;
				// The copy runs only when the trueName file is missing or its length differs from
				// the fileSize extra, so reopening an unchanged video skips it.
				if (!niceFile2.exists() || niceFile2.length() != fileSize)
					FileUtils2.copyFile(niceFile, niceFile2);

			} catch (Exception e) {
				// A failed copy is only logged; playback still goes ahead from videoPath.
				e.printStackTrace();
			}
		}
		controlLayout = findViewById(R.id.mediaControllerLayout);

		// 设置控制面板3秒后自动隐藏
		handler.postDelayed(hideControlsRunnable, 3000);
		// The prepared listener is registered before setVideoPath, so the callback that sets
		// seekStep and starts the progress loop is in place before loading begins.
		videoView.setOnPreparedListener(new MediaPreparedListener(this));

		videoView.setVideoPath(videoPath);

		videoView.setOnCompletionListener(new MediaCompletionListener(this));

	}

	@Override
	protected void onDestroy() {
		// Stops the self-reposting progress loop so it no longer touches this activity's views.
		handler.removeCallbacks(progressRunnable);
		super.onDestroy();

	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		videoView.pause();
		// Stores the paused position in the static field; MediaPreparedListener seeks there once
		// the recreated activity's video is prepared.
		savedSeekPosition = videoView.getCurrentPosition();
		return savedSeekPosition;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		Log.e("", "distanceX:" + distanceX);
		// playState 0 pauses the progress refresh so it does not overwrite the seek bar during
		// scrubbing; onTouchEvent sets it back to -1 on ACTION_UP.
		playState = 0;
		controlLayout.setVisibility(View.VISIBLE);
		// distanceX is the previous x minus the current x, so a positive value is a leftward drag,
		// which steps back one unit; drags of 2 pixels or less are ignored. With a bar max of 100
		// and a 60000 ms video, progress 40 seeks to 0.40 * 60000 = 24000 ms.
		if (distanceX > 2.0f) {

			seekBar.setProgress(seekBar.getProgress() - 1);
			videoView.seekTo((int) ((seekBar.getProgress() * 1.0)
					/ seekBar.getMax() * videoView.getDuration()));

		} else if (distanceX < -2.0f) {

			seekBar.setProgress(seekBar.getProgress() + 1);

			videoView.seekTo((int) ((seekBar.getProgress() * 1.0)
					/ seekBar.getMax() * videoView.getDuration()));

		}
		// This only cancels the pending hide; the panel stays up until onTouchEvent posts the hide
		// again when the finger lifts.
		handler.removeCallbacks(hideControlsRunnable);
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// playState follows the toggle, so the progress refresh runs only while the video plays.
		controlLayout.setVisibility(View.VISIBLE);
		if (videoView.isPlaying()) {
			videoView.pause();
			pauseLayout.setVisibility(View.VISIBLE);
			playButton.setBackgroundResource(R.drawable.icon_play);
			playState = 0;

			// Removing the pending hide before the repost below restarts the 3 second timer
			// instead of queuing a second hide.
			handler.removeCallbacks(hideControlsRunnable);

		} else {

			videoView.start();
			pauseLayout.setVisibility(View.INVISIBLE);
			playButton.setBackgroundResource(R.drawable.icon_pause_playback);
			playState = -1;

			handler.removeCallbacks(hideControlsRunnable);
		}

		// 设置控制面板3秒后自动隐藏
		handler.postDelayed(hideControlsRunnable, 3000);
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Every finger lift reposts the hide and sets playState to -1 before the detector runs. A
		// tap that pauses therefore still ends with playState 0, because onSingleTapUp sets it
		// afterwards.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			handler.postDelayed(hideControlsRunnable, 3000);
			playState = -1;
		}
		return gestureDetector.onTouchEvent(event);
	}

}
