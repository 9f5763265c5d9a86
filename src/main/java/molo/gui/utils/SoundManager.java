/*
 * Plays three kinds of audio: short sounds from two SoundPools, music files by path with
 * MediaPlayer, and asset tracks through a MusicPlayer. The load methods open assets into
 * AssetFileDescriptors stored under an integer code, and the play methods look that code up, so
 * loading must come first. soundPool (ring stream, full volume) serves playSoundEffect and
 * alternatePool (voice-call stream, quarter volume) serves playAmbientSound; each allows 20
 * streams, and the last stream id is kept for stopSoundEffect.
 */
package molo.gui.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.io.IOException;
import java.util.HashMap;

/**
 * 此类支援音乐与音效自由开关 音量自由调整
 */
public final class SoundManager
{
	/**
	 * Left and right volume for playSoundEffect; lowVolume is used by playAmbientSound and volume
	 * by playMusic.
	 */
	public static float defaultVolume = 1;
	public static float lowVolume = (float) 0.25;
	public float volume = 1;
	public Context context;
	HashMap fileCache;
	MusicPlayer audioController;

	/**
	 * Descriptors from loadSoundAsset and loadMusicAsset keyed by their title code, read by
	 * playAsset and playMusicAsset.
	 */
	HashMap soundFiles; //AssetFileDescriptor
	HashMap musicFiles; //AssetFileDescriptor

	private MediaPlayer mediaPlayer;
	private MediaPlayer[] mediaPlayers;
	private SoundPool soundPool; //音效
	private SoundPool alternatePool; //音效
	/**
	 * Map a load code to the sample id that SoundPool.load returned; soundIds belongs to
	 * soundPool, ambientSoundIds to alternatePool.
	 */
	private HashMap soundIds;
	private HashMap ambientSoundIds;
	private HashMap bufferedSounds;
	private HashMap bufferedIds;
	/**
	 * Holds the stream id from the last SoundPool play, and -1 after stopSoundEffect.
	 */
	private int currentSoundId;
	private int currentMusicId;
	private int currentTrackId;

	public SoundManager(Context context)
	{
		this.context = context;
		this.audioController = new MusicPlayer(this.context);
		this.soundFiles = new HashMap();
		this.musicFiles = new HashMap();
		this.fileCache = new HashMap();

		this.soundPool = new SoundPool(20, AudioManager.STREAM_RING, 0);
		soundIds = new HashMap();
		ambientSoundIds = new HashMap();
		bufferedSounds = new HashMap();
		bufferedIds = new HashMap();
		mediaPlayer = new MediaPlayer();
		mediaPlayers = new MediaPlayer[3];
		for (int i = 0; i < mediaPlayers.length; i++)
		{
			mediaPlayers[i] = new MediaPlayer();
		}
	}

	/**
	 * Marking the id -1 makes a repeated call do nothing.
	 */
	public final void stopSoundEffect()
	{
		if (currentSoundId != -1)
		{
			soundPool.stop(currentSoundId);
			currentSoundId = -1;
		}
	}

	public final void playSoundEffect(int soundCode)
	{
		currentSoundId = soundCode;
		{
			if (soundPool == null)
				soundPool = new SoundPool(20, AudioManager.STREAM_RING, 0);
			// An unloaded code falls back to sample id 0 instead of throwing when unboxing null.
			Integer value = (Integer) soundIds.get(soundCode);
			value = (value == null) ? 0 : value;
			int id = value.intValue();
			currentSoundId = soundPool.play(id, defaultVolume, defaultVolume, 1, 0, 1.0f);
		}
	}

	public final void playAsset(int trackid, int loop)
	{
				
		try
		{
			currentTrackId = trackid;
			audioController.setSource((AssetFileDescriptor)soundFiles.get(trackid));
			// Passes loop as the mode and 100 to play, whereas playMusicAsset passes mode 2 and
			// hands loop to play.
			audioController.setMode(loop);
			if (audioController.isPlaying())
				audioController.stop();
			audioController.play(100);
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public final void playMusic(int musicCode, String filePath, boolean isLoop)
	{
		currentMusicId = musicCode;
		// The old player is released and a new one built on each call, so only one music file
		// plays at a time.
		if (mediaPlayer != null)
			mediaPlayer.release();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
		try
		{
			mediaPlayer.setDataSource(filePath);
			mediaPlayer.setLooping(isLoop);
			mediaPlayer.setVolume(volume, volume);
			mediaPlayer.prepare();
			mediaPlayer.start(); // 在播放音频资源之前，必须调用Prepare方法完成些准备工作
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public final void loadSoundAsset(Context pContext, String path, int title)
	{
		AssetFileDescriptor value = null;
		try
		{
			AssetManager assetManager = pContext.getResources().getAssets();
			value = assetManager.openFd(path);
		} catch (Exception e)
		{
			System.out.println(e);
		}
		// If openFd failed, the code is still stored, mapped to null.
		soundFiles.put(title, value);
	}

	/**
	 * 音效
	 * @param type 0=载入 alternatePool;2=载入 soundPool
	 */
	public final void loadSound(Context pContext, String path, int soundLevels, int type)
	{
		AssetFileDescriptor value = null;
		try
		{
			AssetManager assetManager = pContext.getResources().getAssets();
			value = assetManager.openFd(path);
		} catch (Exception e)
		{
			System.out.println(e);
		}
		// soundLevels is both the map key and the priority argument to load; types other than 0
		// and 2 open the descriptor but store nothing.
		if (type == 0)
		{
			if (alternatePool == null)
				alternatePool = new SoundPool(20, AudioManager.STREAM_VOICE_CALL, 0);
			ambientSoundIds.put(soundLevels, alternatePool.load(value, soundLevels));
		} else if (type == 2)
		{
			if (soundPool == null)
				soundPool = new SoundPool(20, AudioManager.STREAM_RING, 0);
			soundIds.put(soundLevels, soundPool.load(value, soundLevels));
		}
	}

	public final void stopMusic()
	{
		if (mediaPlayer != null)
			mediaPlayer.stop();
	}

	public final void playAmbientSound(int soundCode)
	{
		currentSoundId = soundCode;
		if (alternatePool == null)
			alternatePool = new SoundPool(20, AudioManager.STREAM_VOICE_CALL, 0);
		Integer value = (Integer) ambientSoundIds.get(soundCode);
		value = (value == null) ? 0 : value;
		int id = value.intValue();
		currentSoundId = alternatePool.play(id, lowVolume, lowVolume, 1, 0, 1.0f);
	}

	/**
	 * 播放asset音乐
	 */
	public final void playMusicAsset(final int trackid, int loop)
	{
		
		try
		{
			currentTrackId = trackid;
			audioController.setSource((AssetFileDescriptor)musicFiles.get(trackid));
			audioController.setMode(2);
			if (audioController.isPlaying())
				audioController.stop();
			audioController.play(loop);
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public final void loadMusicAsset(Context pContext, String path, int title)
	{
		AssetFileDescriptor value = null;
		try
		{
			AssetManager assetManager = pContext.getResources().getAssets();
			value = assetManager.openFd(path);
		} catch (Exception e)
		{
			System.out.println(e);
		}
		musicFiles.put(title, value);
	}

	public final void stopAsset()
	{
		// Guarded by currentTrackId, so a second stopAsset does not stop the player again.
		if (currentTrackId != -1)
		{
			currentTrackId = -1;
			audioController.stop();
		}
	}
}
