/*
 * Reports a playback error in a long toast and then closes the player activity.
 */
package molo.molophotobrowse.mediaplayer;

import android.media.MediaPlayer;
import android.widget.Toast;

import molo.appr.R;

final class MediaErrorListener implements MediaPlayer.OnErrorListener {
	final MediaPlayViewActivity activity;

	MediaErrorListener(MediaPlayViewActivity mediaPlayViewActivity) {
		this.activity = mediaPlayViewActivity;
	}

	@Override
	public final boolean onError(MediaPlayer paramMediaPlayer, int paramInt1,
			int paramInt2) {
		// -1010 is MediaPlayer.MEDIA_ERROR_UNSUPPORTED and gets the unsupported-format message;
		// any other extra code is reported as a damaged movie.
		if (paramInt2 == -1010) {
			Toast.makeText(activity.activity,
					activity.getString(R.string.no_Support_Movie_Format), 1).show();
		} else
			Toast.makeText(activity.activity,
					activity.getString(R.string.movie_Damage), 1).show();
		activity.activity.finish();
		// Returning true marks the error as handled, so MediaPlayer does not go on to call the
		// completion listener.
		return true;
	}
}
