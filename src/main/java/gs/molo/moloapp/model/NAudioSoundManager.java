/*
 * Drives call-related sounds and vibration, and handles sound-setting messages for the app model.
 * The constructor loads each clip once under a fixed id. handleCallEvent then chooses ringing,
 * vibration or silence from the current ringer mode, remembers the event, and registers a receiver
 * that re-applies that choice when the mode changes. release stops all of it, gives up audio focus
 * and unregisters the receiver, and playEndCallSound calls release before its own clip.
 */
package gs.molo.moloapp.model;

import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Message;
import android.util.Log;

import gs.molo.moloapp.model.sound.NotificationSoundPicker;
import gs.molo.moloapp.model.sound.RingtonePicker;
import gs.molo.moloapp.model.sound.VibrationController;

import molo.appr.OfflineService;
import molo.gui.utils.SoundManager;

public final class NAudioSoundManager extends ModelBase {
    /**
     * lastRingerMode, callEventType and incoming are package-private so the ringer-mode receiver
     * can read and update them.
     */
    int lastRingerMode;
    int callEventType;
    boolean incoming;
    private NotificationSoundPicker ringPlayer = null;
    private RingtonePicker notifyPlayer = null;
    VibrationController alertController = null;
    private DataManager owner = null;
    private Context context = null;
    public SoundManager soundPlayer = null;
    AudioManager audioManager = null;
    NAudioSoundManager$RingModeChangeReceiver ringModeReceiver = null;
    private int currentSoundId = -1;
    /**
     * Set by playWaitingSound before it requests focus; it stays -1 until the first call.
     */
    int audioFocusGain = -1;
    AudioManager.OnAudioFocusChangeListener focusListener = new AudioFocusListener(this);
    // The first ringer-mode broadcast after registering the receiver is skipped.
    boolean ignoreNextChange = true;

    public NAudioSoundManager(DataManager dataManager) {
        super(dataManager);
        this.owner = dataManager;
        this.context = dataManager.service;

        this.soundPlayer = new SoundManager(this.context);
        this.ringPlayer = new NotificationSoundPicker(this, this.context);
        this.notifyPlayer = new RingtonePicker(this, this.context);
        this.alertController = new VibrationController(this.context);
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        // Ids used later: sounds 5 and 6 back playInterruptSound and playEndCallSound, and assets
        // 998 and 997 back stopSounds and playWaitingSound.
        this.soundPlayer.loadSound(this.context, "Sound/becall.mp3", 0, 2);
        this.soundPlayer.loadSound(this.context, "Sound/becall01.mp3", 1, 2);
        this.soundPlayer.loadSound(this.context, "Sound/becall02.mp3", 2, 2);
        this.soundPlayer.loadSound(this.context, "Sound/becall03.mp3", 3, 2);
        this.soundPlayer.loadSound(this.context, "Sound/becall04.mp3", 4, 2);
        this.soundPlayer.loadSound(this.context, "Sound/voice_someonecall.mp3", 5, 0);
        this.soundPlayer.loadSound(this.context, "Sound/becall_at.mp3", 6, 0);
        this.soundPlayer.loadSound(this.context, "Sound/intro.mp3", 999, 2);
        this.soundPlayer.loadSoundAsset(this.context, "Sound/voice_callerwaiting.wav", 998);
        this.soundPlayer.loadSoundAsset(this.context, "Sound/voice_callinwaiting.wav", 997);
        this.soundPlayer.loadMusicAsset(this.context, "Sound/voipcall.mp3", 0);
        this.soundPlayer.loadMusicAsset(this.context, "Sound/voipcall01.mp3", 1);
        this.soundPlayer.loadMusicAsset(this.context, "Sound/voipcall02.mp3", 2);
        this.soundPlayer.loadMusicAsset(this.context, "Sound/voipcall03.mp3", 3);
    }

    /**
     * Stops effects and assets, then starts asset 998, loaded from voice_callerwaiting.wav, with 0
     * as its second argument. handleCallEvent calls it for event types other than 14 in modes 0 to
     * 2, while the receiver calls it only in normal mode.
     */
    public final void stopSounds() {
        this.soundPlayer.stopSoundEffect();
        this.soundPlayer.stopAsset();
        this.currentSoundId = 0;
        this.soundPlayer.playAsset(998, this.currentSoundId);
    }

    /**
     * Acts on the ringer mode read now. For event 14, silent mode stops effects, assets and
     * vibration, vibrate mode vibrates and plays the waiting sound, and normal mode plays it and
     * vibrates. Other events call stopSounds, and an unknown mode does nothing.
     */
    public final void handleCallEvent(int eventType, boolean isIncoming) {
        switch (this.audioManager.getRingerMode()) {
            case 0:
                if (eventType == 14) {
                    this.soundPlayer.stopSoundEffect();
                    this.soundPlayer.stopAsset();
                    this.alertController.stopVibration();
                } else {
                    this.stopSounds();
                }
                break;
            case 1:
                if (eventType == 14) {
                    this.alertController.vibrateRepeat();
                    this.playWaitingSound(isIncoming);
                } else {
                    this.stopSounds();
                }
                break;
            case 2:
                if (eventType == 14) {
                    this.playWaitingSound(isIncoming);
                    this.alertController.vibrateRepeat();
                } else {
                    this.stopSounds();
                }
                break;
            default:
                break;
        }

        // Stored so that later mode changes handled by the receiver apply to this same event and
        // direction.
        this.lastRingerMode = this.audioManager.getRingerMode();
        this.incoming = isIncoming;
        this.callEventType = eventType;
        // The receiver object is reused across calls and is dropped only by release.
        if (this.ringModeReceiver == null) {
            this.ringModeReceiver = new NAudioSoundManager$RingModeChangeReceiver(this);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.MEDIA_BUTTON");
        filter.addAction("android.media.RINGER_MODE_CHANGED");
        OfflineService.instance.registerReceiver(this.ringModeReceiver, filter);
    }

    @Override
    public final void handleMessage(Message message) {
        // message.obj must be an Object[] or null for every message. 21003 expects an Integer at
        // index 0, and 21005 expects Integers at indexes 0 and 1.
        Object[] args = (Object[]) message.obj;
        switch (message.what) {
            case 21001:
                this.ringPlayer.refreshMusicList();
                break;
            case 21002:
                this.notifyPlayer.sendRingtoneList();
                break;
            case 21003:
                this.ringPlayer.playSound(((Integer) args[0]).intValue());
                break;
            case 21005:
                this.notifyPlayer.applySound(((Integer) args[0]).intValue(), ((Integer) args[1]).intValue());
                break;
            case 21007:
                this.alertController.vibrateShort();
                break;
            default:
                break;
        }
    }

    /**
     * Picks 0 for an incoming call and 2 otherwise, then passes that value as the stream type to
     * requestAudioFocus and again to playAsset. Asset 997 starts only when focus is granted, which
     * is a result of 1.
     */
    public final void playWaitingSound(boolean isIncoming) {
        Log.d("debug", "播放接收方等待音效");
        if (isIncoming) {
            this.audioFocusGain = 0;
        } else {
            this.audioFocusGain = 2;
        }

        if (this.audioManager.requestAudioFocus(this.focusListener, this.audioFocusGain, 1) == 1) {
            this.soundPlayer.playAsset(997, this.audioFocusGain);
        }
    }

    public final void playInterruptSound() {
        Log.d("debug", "播放插播聲");
        this.soundPlayer.playAmbientSound(5);
    }

    /**
     * release runs first, so ringing, vibration, audio focus and the receiver are all dropped
     * before clip 6 plays.
     */
    public final void playEndCallSound() {
        this.release();
        Log.d("debug", "播放結束通話聲");
        this.soundPlayer.playAmbientSound(6);
    }

    public final void release() {
        this.soundPlayer.stopSoundEffect();
        this.soundPlayer.stopAsset();
        this.soundPlayer.stopMusic();
        this.alertController.stopVibration();
        this.audioManager.abandonAudioFocus(this.focusListener);
        // Reset so that a later handleCallEvent again skips the first broadcast after it
        // re-registers the receiver.
        if (this.ringModeReceiver != null) {
            OfflineService.instance.unregisterReceiver(this.ringModeReceiver);
            this.ringModeReceiver = null;
            this.ignoreNextChange = true;
        }
    }
}
