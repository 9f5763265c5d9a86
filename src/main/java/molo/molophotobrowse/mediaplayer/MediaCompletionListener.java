/*
 * Runs when playback ends: it clears the saved resume position, pauses the progress refresh by
 * setting playState to 0, fills the seek bar and shows the pause overlay.
 */
package molo.molophotobrowse.mediaplayer;

import android.media.MediaPlayer;
import android.view.View;

final class MediaCompletionListener implements
		MediaPlayer.OnCompletionListener {
	final MediaPlayViewActivity activity;

	MediaCompletionListener(MediaPlayViewActivity mediaPlayViewActivity) {
		this.activity = mediaPlayViewActivity;
	}

	@Override
	public final void onCompletion(MediaPlayer paramMediaPlayer) {
		MediaPlayViewActivity.savedSeekPosition = 0;
		activity.playState = 0;

		activity.seekBar.setProgress(100);
		activity.pauseLayout.setVisibility(View.VISIBLE);
	}
}
