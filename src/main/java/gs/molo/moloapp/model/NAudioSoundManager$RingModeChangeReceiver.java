/*
 * Reacts to ringer-mode changes while a call sound is active by matching vibration and playback to
 * the new mode. It reads the owning NAudioSoundManager's package-private state: callEventType and
 * incoming are set by handleCallEvent and decide what to restart. After each handled change it
 * updates lastRingerMode.
 */
package gs.molo.moloapp.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NAudioSoundManager$RingModeChangeReceiver extends BroadcastReceiver {
    final NAudioSoundManager manager;

    public NAudioSoundManager$RingModeChangeReceiver(NAudioSoundManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.media.RINGER_MODE_CHANGED") && !this.manager.ignoreNextChange) {
            Log.d("debug", "action:" + intent.getAction());
            Log.d("debug", "RingMode:" + this.manager.audioManager.getRingerMode());
            int ringerMode = this.manager.audioManager.getRingerMode();
            // Ringer modes 0, 1 and 2 are the AudioManager silent, vibrate and normal modes. Only
            // event type 14 restarts vibration or the waiting sound, and other event types just
            // stop sounds, and only in normal mode.
            switch (ringerMode) {
                case 0:
                    if (this.manager.callEventType == 14) {
                        this.manager.alertController.stopVibration();
                        this.manager.soundPlayer.stopAsset();
                    }
                    break;
                case 1:
                    if (this.manager.callEventType == 14) {
                        this.manager.alertController.vibrateRepeat();
                    }
                    break;
                case 2:
                    this.manager.soundPlayer.stopAsset();
                    if (this.manager.callEventType == 14) {
                        this.manager.playWaitingSound(this.manager.incoming);
                        break;
                    }
                    this.manager.stopSounds();
                    break;
                default:
                    break;
            }

            // This is recorded even for modes outside 0 to 2, which fall through the default
            // branch.
            this.manager.lastRingerMode = ringerMode;
        } else {
            // Any other broadcast, or the first one after registering, only clears the skip flag.
            this.manager.ignoreNextChange = false;
        }

    }
}
