/*
 * Audio focus listener that holds a reference to its sound manager; its focus-change callback
 * takes no action.
 */
package gs.molo.moloapp.model;

import android.media.AudioManager;

final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    final NAudioSoundManager manager;

    AudioFocusListener(NAudioSoundManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
    }
}
