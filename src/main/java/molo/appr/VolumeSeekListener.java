/*
 * Writes to the audio stream only on user drags, so when code sets the bar's progress nothing is
 * written back to the voice-call stream.
 */
package molo.appr;

import android.media.AudioManager;
import android.widget.SeekBar;

/**
 * Sets the voice-call stream volume from the seek bar, whose 0 to 100 is a percentage of the
 * stream maximum (the inverse of what updateCallState shows).
 */
final class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
	final VoipActivity activity;

	VolumeSeekListener(VoipActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			// Progress 0 gives volume 0 and progress 100 gives maxVolume. Flags 0 ask for no
			// volume panel and no sound on the change.
			activity.audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
					(int) Math.round(progress * activity.maxVolume / 100), 0);
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
}
