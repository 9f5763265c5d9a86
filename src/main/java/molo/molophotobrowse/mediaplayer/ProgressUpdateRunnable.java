/*
 * Updates the seek bar and the elapsed and total time labels every second while playState is -1.
 * It reposts itself until onDestroy removes it.
 */
package molo.molophotobrowse.mediaplayer;

import java.text.MessageFormat;

final class ProgressUpdateRunnable implements Runnable {
	final MediaPlayViewActivity activity;

	ProgressUpdateRunnable(MediaPlayViewActivity mediaPlayViewActivity) {
		this.activity = mediaPlayViewActivity;
	}

	@Override
	public final void run() {
		if (activity.playState == -1) {
			// 更新进度
			long cur = activity.videoView.getCurrentPosition();
			int max = activity.videoView.getDuration();
			float curTime = cur / 1000f;
			float maxTime = max / 1000f;
			// Progress is a 0 to 100 percentage: at 30000 ms of 120000 ms, 30 * (100 / 120) = 25.
			activity.seekBar.setProgress((int) (curTime * (100 / maxTime)));

			// 设置总时长
			long rightTimeRemain = max / 1000;
			long rightSeconds = rightTimeRemain % 60;
			// Minutes wrap at 60 and hours are dropped, so 3725 s shows as 02:05.
			long rightMinutes = rightTimeRemain / 60 % 60;

			activity.rightTimeText.setText(MessageFormat.format(
					"{0,number,00}:{1,number,00}",
					new Object[] { Long.valueOf(rightMinutes),
							Long.valueOf(rightSeconds) }));

			long leftTimeRemain = cur / 1000;
			long leftSeconds = leftTimeRemain % 60;
			long leftMinutes = leftTimeRemain / 60 % 60;
			activity.leftTimeText.setText(MessageFormat.format(
					"{0,number,00}:{1,number,00}",
					new Object[] { Long.valueOf(leftMinutes),
							Long.valueOf(leftSeconds) }));
		}
		// It reposts even when playState is not -1, so updates resume as soon as playState returns
		// to -1.
		activity.handler.postDelayed(this, 1000);
	}
}
