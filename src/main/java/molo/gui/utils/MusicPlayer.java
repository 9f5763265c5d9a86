/*
 * Each play throws away the previous MediaPlayer and builds a new one from the stored asset
 * descriptor, so setSource must have succeeded first. Playback starts asynchronously: play returns
 * after prepareAsync, and PreparedListener starts the sound. seekCount goes back to zero on each
 * play, and completion loops the file from the start unless seekLimit is 0.
 */
package molo.gui.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays one asset file for SoundManager. The repeat count set by setMode counts completed
 * seeks back to the start (see SeekCompleteListener); -1 repeats until stop().
 */
final class MusicPlayer {
	final Context context;
	int seekCount;
	/**
	 * -1 by default, so a player that was never given a mode loops until stopped.
	 */
	int seekLimit = -1;
	private MediaPlayer mediaPlayer;
	private AssetFileDescriptor source;

	MusicPlayer(Context context) {
		this.context = context;
	}

	final void setSource(AssetFileDescriptor source) throws IOException {
		// openFd failures leave a null descriptor in SoundManager's maps.
		if (source == null)
			throw new IOException("no asset");
		this.source = source;
	}

	/**
	 * @param repeats times the file is played again after the first run; -1 for no end
	 */
	final void setMode(int repeats) {
		this.seekLimit = repeats;
	}

	final boolean isPlaying() {
		// isPlaying can throw IllegalStateException in some player states; that case counts as not
		// playing.
		try {
			return this.mediaPlayer != null && this.mediaPlayer.isPlaying();
		} catch (IllegalStateException e) {
			return false;
		}
	}

	/**
	 * Prepares the source and starts it when ready (PreparedListener).
	 *
	 * @param volume percent of full volume
	 */
	final void play(int volume) throws IOException {
		// The old player is released first, so repeated plays never run two players at once.
		release();
		this.seekCount = 0;
		this.mediaPlayer = new MediaPlayer();
		this.mediaPlayer.setDataSource(this.source.getFileDescriptor(), this.source.getStartOffset(),
				this.source.getLength());
		// Clamped to 0..100 and turned into a 0..1 gain: 150 plays at full volume, and 40 plays at
		// 0.4 on both channels.
		float gain = Math.max(0, Math.min(100, volume)) / 100f;
		this.mediaPlayer.setVolume(gain, gain);
		this.mediaPlayer.setOnPreparedListener(new PreparedListener(this));
		this.mediaPlayer.setOnSeekCompleteListener(new SeekCompleteListener(this));
		this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Runs again from the start; SeekCompleteListener stops it past the limit.
				if (seekLimit != 0) {
					mp.seekTo(0);
					mp.start();
				}
			}
		});
		this.mediaPlayer.prepareAsync();
	}

	/**
	 * Stops the sound but keeps the player; it is released only by the next play.
	 */
	final void stop() {
		if (this.mediaPlayer != null) {
			try {
				// stop throws IllegalStateException in states such as idle or error, and that is
				// ignored here.
				this.mediaPlayer.stop();
			} catch (IllegalStateException e) {
			}
		}
	}

	private void release() {
		if (this.mediaPlayer != null) {
			this.mediaPlayer.release();
			this.mediaPlayer = null;
		}
	}
}
