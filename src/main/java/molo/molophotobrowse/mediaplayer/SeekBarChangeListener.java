/*
 * Turns the user's drags on the seek bar into video seeks, scaling progress by the bar's max and
 * the video duration.
 */
package molo.molophotobrowse.mediaplayer;

import android.widget.SeekBar;

final class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

	final MediaPlayViewActivity activity;

	SeekBarChangeListener(MediaPlayViewActivity mediaPlayViewActivity) {
		this.activity = mediaPlayViewActivity;
	}

	@Override
	public final void onProgressChanged(SeekBar paramSeekBar,
			int paramInt, boolean paramBoolean) {
		// fromUser is false for setProgress calls made in code by the progress loop and the skip
		// buttons, so those never seek the video. Example: progress 50 of 100 on a 90000 ms video
		// seeks to 45000 ms.
		if (paramBoolean) {
			this.activity.videoView
					.seekTo((int) (1.0 * paramInt
							/ paramSeekBar.getMax() * activity.videoView
							.getDuration()));
			paramSeekBar.setProgress(paramInt);
		}

	}

	@Override
	public final void onStartTrackingTouch(SeekBar paramSeekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar paramSeekBar) {
	}

}
