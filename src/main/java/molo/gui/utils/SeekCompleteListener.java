/*
 * Counts finished seeks on its MusicPlayer and stops it once the count passes the limit.
 */
package molo.gui.utils;

import android.media.MediaPlayer;

final class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
	
	final MusicPlayer owner;
	
	SeekCompleteListener(MusicPlayer owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onSeekComplete(MediaPlayer mp) {
		owner.seekCount++;
		
		// A limit of -1 means no limit; with seekLimit 2, the third completed seek stops playback.
		if( owner.seekLimit != -1 && owner.seekCount > owner.seekLimit ){
			owner.stop();
		}
	}
}
