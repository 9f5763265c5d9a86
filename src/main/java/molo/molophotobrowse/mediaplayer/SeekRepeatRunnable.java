/*
 * Repeats a skip while a skip button is held. Each run jumps four seek steps forward or back,
 * syncs the seek bar to the new position, and reposts itself every 350 ms while seeking stays
 * true.
 */
package molo.molophotobrowse.mediaplayer;

import molo.appr.R;

final class SeekRepeatRunnable implements Runnable {
	final MediaPlayViewActivity activity;

	SeekRepeatRunnable(MediaPlayViewActivity mediaPlayViewActivity) {
		this.activity = mediaPlayViewActivity;
	}

	@Override
	public final void run() {

		if (activity.seekDirection == R.id.btn_fast) {
			// Moves forward only while more than one step remains before the end; otherwise it
			// snaps to the end, fills the bar and pauses.
			if (activity.videoView.getCurrentPosition() + activity.seekStep < activity.videoView
					.getDuration()) {
				activity.videoView.seekTo(activity.videoView
						.getCurrentPosition() + 4 * activity.seekStep);
				// Progress is recomputed as a percentage of the duration, so 15000 of 60000 ms
				// gives 25.
				int i = (int) ((float) activity.videoView
						.getCurrentPosition() / activity.videoView.getDuration() * 100.0F);
				activity.seekBar.setProgress(i);
			} else {
				activity.seekBar.setProgress(100);
				activity.videoView.seekTo(activity.videoView.getDuration());
				activity.videoView.pause();
			}
		} else if (activity.seekDirection == R.id.btn_back)
			if (activity.videoView.getCurrentPosition() - activity.seekStep > 0) {
				activity.videoView.seekTo(activity.videoView
						.getCurrentPosition() - 4 * activity.seekStep);
				int i = (int) ((float) activity.videoView
						.getCurrentPosition() / activity.videoView.getDuration() * 100.0F);
				activity.seekBar.setProgress(i);
			} else {
				activity.seekBar.setProgress(0);
				activity.videoView.seekTo(0);
			}
		// VideoTouchListener clears seeking and removes this runnable when the finger lifts, which
		// ends the repeat.
		if (activity.seeking) {// 重复执行本任务
			activity.handler.postDelayed(this, 350);
		}
		// Each repeat restarts the 3 second hide timer, so the panel stays visible while seeking
		// continues.
		activity.handler.removeCallbacks(activity.hideControlsRunnable);

		// 设置控制面板3秒后自动隐藏
		activity.handler.postDelayed(activity.hideControlsRunnable, 3000);

	}
}
