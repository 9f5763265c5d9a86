/*
 * Runs once the video is ready. It resumes a saved position or parks at the start, sizes each skip
 * step from the duration, and starts the one-second progress loop.
 */
package molo.molophotobrowse.mediaplayer;

import android.media.MediaPlayer;
import android.view.View;

import molo.appr.R;

final class MediaPreparedListener implements MediaPlayer.OnPreparedListener {
	final MediaPlayViewActivity activity;

	MediaPreparedListener(MediaPlayViewActivity mediaPlayViewActivity) {
		this.activity = mediaPlayViewActivity;
	}

	@Override
	public final void onPrepared(MediaPlayer paramMediaPlayer) {
		if (activity.pauseLayout.getVisibility() == View.VISIBLE) {
			activity.pauseLayout.setVisibility(View.INVISIBLE);

		}

		// A nonzero saved position comes from onRetainNonConfigurationInstance; it is used once
		// and reset, so a later prepare starts fresh.
		if (MediaPlayViewActivity.savedSeekPosition != 0) {
			activity.videoView.seekTo(MediaPlayViewActivity.savedSeekPosition);
			MediaPlayViewActivity.savedSeekPosition = 0;
			paramMediaPlayer.start();
			activity.pauseLayout.setVisibility(View.INVISIBLE);
		} else {
			// Without a saved position the video stays unstarted near the beginning, with the play
			// icon showing.
			activity.videoView.seekTo(1);
			activity.playButton
					.setBackgroundResource(R.drawable.icon_play);
		}

		activity.pauseLayout.setVisibility(View.VISIBLE);
		float max = activity.videoView.getDuration();

		// Example: a 40000 ms video gives a gridCount of 400 ms per percent, so seekStepCount =
		// ceil(3000 / 400) = 8 and seekStep = 8 * 400 = 3200 ms. Above 100000 ms each step is 1%
		// of the duration.
		if (max > 100000)
			// 每次点击前进/后退1%
			activity.seekStep = (int) (max / 100);
		else {
			// 每次点击前进/后退至少3秒，取整数个格子
			float gridCount = max / 100;
			float seconds = 3000;
			activity.seekStepCount = (int) (Math.ceil(seconds / gridCount));
			activity.seekStep = (int) (Math.ceil(seconds / gridCount) * gridCount);

		}

		// Posted rather than called, so the loop starts on the next handler turn and then reposts
		// itself every second.
		activity.handler.post(activity.progressRunnable);

	}

}
