/*
 * Starts playback as soon as the MediaPlayer reports it is prepared.
 */
package molo.gui.utils;

import android.media.MediaPlayer;

final class PreparedListener implements MediaPlayer.OnPreparedListener {
	
	final MusicPlayer owner;
	
	PreparedListener(final MusicPlayer owner) {
		this.owner = owner;
	}
	
	@Override
	public void onPrepared(MediaPlayer mp){
		mp.start();
	}
}
