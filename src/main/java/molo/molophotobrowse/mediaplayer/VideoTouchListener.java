/*
 * One touch handler for the player's four buttons. On a single-finger ACTION_DOWN it dispatches by
 * view id. Back and fast skip one seekStep and schedule SeekRepeatRunnable after a one-second
 * hold; play toggles playback; send checks the file size before returning the path as the result.
 * On ACTION_UP it cancels any pending repeat and clears seeking, so holding repeats and releasing
 * stops. Returning false leaves the event to the button's own handling.
 */
package molo.molophotobrowse.mediaplayer;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.io.File;

import molo.appr.R;

final class VideoTouchListener implements View.OnTouchListener {

	MediaPlayViewActivity activity;

	VideoTouchListener(MediaPlayViewActivity mediaPlayViewActivity) {
		this.activity = mediaPlayViewActivity;
	}

	@Override
	public final boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		// Called for every event this listener receives, down, move and up alike.
		paramView.performClick();
		// Moves and multi-finger touches skip the dispatch but still reach the ACTION_UP check
		// below.
		if ((paramMotionEvent.getPointerCount() == 1)
				&& (paramMotionEvent.getAction() == MotionEvent.ACTION_DOWN))
			switch (paramView.getId()) {

			case R.id.btn_back:
				activity.seekDirection = R.id.btn_back;
				// Steps back only while more than one step remains. At 2000 ms with a seekStep of
				// 3000, it jumps to 0 and starts no repeat.
				if (activity.videoView.getCurrentPosition() - activity.seekStep > 0) {
					activity.videoView.seekTo(activity.videoView
							.getCurrentPosition() - activity.seekStep);
					int i = (int) ((float) activity.videoView
							.getCurrentPosition() / activity.videoView.getDuration() * 100.0F);
					activity.seekBar.setProgress(i);
					activity.seeking = true;
					// Holding past one second lets SeekRepeatRunnable take over with four-step
					// jumps; a release before that removes it on ACTION_UP.
					activity.handler.postDelayed(activity.seekRunnable, 1000);
					activity.handler.removeCallbacks(activity.hideControlsRunnable);
					activity.handler.postDelayed(activity.hideControlsRunnable, 3000);
				} else {
					activity.seekBar.setProgress(0);
					activity.videoView.seekTo(0);
				}
				break;
			case R.id.btn_play:
				if (activity.videoView.isPlaying()) {
					activity.videoView.pause();
					activity.pauseLayout
							.setVisibility(View.VISIBLE);
					activity.playButton
							.setBackgroundResource(R.drawable.icon_play);

				} else {

					activity.videoView.start();
					activity.pauseLayout
							.setVisibility(View.INVISIBLE);
					activity.playButton
							.setBackgroundResource(R.drawable.icon_pause_playback);
				}

				// Removing first keeps only one hide pending, so the panel hides 3 seconds after
				// the last press.
				activity.handler
						.removeCallbacks(activity.hideControlsRunnable);

				// 设置控制面板3秒后自动隐藏
				activity.handler.postDelayed(
						activity.hideControlsRunnable, 3000);
				break;

			case R.id.btn_fast:
				activity.seekDirection = R.id.btn_fast;

				// Example: 40000 ms into a 60000 ms video with a seekStep of 3000 seeks to 43000
				// ms, and progress becomes 71.
				if (activity.videoView.getCurrentPosition() + activity.seekStep < activity.videoView
						.getDuration()) {
					activity.videoView.seekTo(activity.videoView
							.getCurrentPosition() + activity.seekStep);
					int i = (int) ((float) activity.videoView
							.getCurrentPosition() / activity.videoView.getDuration() * 100.0F);
					activity.seekBar.setProgress(i);
					activity.seeking = true;
					activity.handler.postDelayed(activity.seekRunnable, 1000);
					activity.handler.removeCallbacks(activity.hideControlsRunnable);
					activity.handler.postDelayed(activity.hideControlsRunnable, 3000);

				} else {
					activity.seekBar.setProgress(100);
					activity.videoView.seekTo(activity.videoView.getDuration());
					activity.videoView.pause();
				}
				break;

			case R.id.sendbutton:
				File niceFile = new File(activity.videoPath);
				// A path that does not exist also lands here, because File.length returns 0 for
				// it.
				if (niceFile.length() == 0) {
					Toast.makeText(activity.activity,
							activity.getString(R.string.movie_Can_Not_Null), 0).show();

				} else if (niceFile.length() >= 10 * 1024 * 1024) {
					// Reached for 10 MiB (10485760 bytes) or more; the file is refused with a
					// short toast and the player stays open.
					Toast.makeText(activity.activity,activity.getString(R.string.movie_Too_Big), 0)
							.show();
				} else {
					Intent paramMotionEvent2 = new Intent();
					paramMotionEvent2.putExtra("path", activity.videoPath);
					// VideoActivity.onActivityResult forwards result code 1 with this path extra
					// and then closes itself.
					activity.setResult(1, paramMotionEvent2);

					activity.finish();
				}
				break;
			}

		// Runs whichever button was touched, so any finger lift cancels a pending or repeating
		// seek.
		if (paramMotionEvent.getAction() == MotionEvent.ACTION_UP) {
			activity.handler.removeCallbacks(activity.seekRunnable);
			activity.seeking = false;
		}

		return false;
	}
}
