/*
 * Captures microphone audio, encodes it with Speex and plays back received voice. The constructor
 * starts a LoopThread running RecordTask, which reads frameSize bytes per tick into frameBuffer
 * and batches encoded frames in encodedStream. playFrame decodes incoming bytes into one
 * PlaybackThread per key in playbacks, and stop ends recording and every playback. RecordTask and
 * PlaybackThread read this object's fields directly, so the constructor fills them all before
 * starting the thread.
 */
package gs.molo.moloapp.voice;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

import molo.util.LoopListener;
import molo.util.LoopThread;
import molo.util.MoloUtils;
import molo.media.Speex;

public final class VoiceRecorder
{
  boolean suppressRelay = false;

  public VoiceListener defaultListener;
  public byte quality;

  int frameSize;

  AudioRecord recorder;
  byte[] frameBuffer;

  private short[] pcmFrame;
  /**
   * Written by idle PlaybackThreads in place of a frame.
   */
  short[] silence;

  ByteArrayOutputStream encodedStream;
  byte[] encodedFrame;

  /**
   * Keyed by the key passed to playFrame; its monitor guards creation and iteration.
   */
  ConcurrentHashMap playbacks;
  /**
   * Values are Object arrays whose element 1 is the session ID.
   */
  ConcurrentHashMap relays;

  public int voicedFrames;

  private boolean active;

  private LoopThread recordThread;
  private LoopListener recordTask;

  VoiceListener listener;

  public VoiceRecorder(VoiceListener listener)
  {
    defaultListener = new NullVoiceListener(this);
    quality = 3;
    frameSize = 320;
    recorder = null;

    frameBuffer = new byte[frameSize];
    pcmFrame = new short[160];
    silence = new short[40];
    encodedStream = new ByteArrayOutputStream();
    playbacks = new ConcurrentHashMap();
    relays = new ConcurrentHashMap();
    voicedFrames = 0;

    this.listener = listener;
    active = true;

    recordTask = new RecordTask(this);

    recordThread = new LoopThread(recordTask);
    recordThread.start();
  }

  // Builds the relay packet for every session; the packets are not sent from here
  static void relayToSessions(VoiceRecorder recorder, byte[] outBytes)
  {
    synchronized (recorder.relays)
    {
      for (Object[] session : (Collection<Object[]>) recorder.relays.values())
      {
        byte[] sessionID = (byte[]) session[1];
        MoloUtils.concatBytes(new byte[]{50, 10}, sessionID, outBytes);
      }
    }
  }

  public final void stop()
  {
    try
    {
      recordThread.requestStop();
      listener.onStopped();

      synchronized (playbacks)
      {
        for (PlaybackThread playback : (Collection<PlaybackThread>) playbacks.values())
          playback.stopPlayback();
        playbacks.clear();
      }
      encodedStream.flush();
      encodedStream.close();
    }
    catch (IOException ex)
    {
      System.out.println("語音.停止語音出錯" + ex.getMessage());
    }
  }

  public final void setSuppressRelay(boolean suppress)
  {
    if (suppress)
      suppressRelay = true;
    else
      suppressRelay = false;
  }

  public final void playFrame(byte[] frameBytes, Object key)
  {
    PlaybackThread playback;
    synchronized (playbacks)
    {
      // The first frame for a new key creates and starts its playback thread.
      if (playbacks.containsKey(key))
        playback = (PlaybackThread) playbacks.get(key);
      else
      {
        playback = new PlaybackThread(this, key);
        playbacks.put(key, playback);
      }
    }
    playback.offset = 0;
    try
    {
      // Splits the bytes into chunks of Speex.frameSizes[Speex.frameMode] and queues one
      // 160-sample frame per chunk; with 20-byte chunks, 70 bytes yield three frames and the last
      // 10 bytes are left over. Any exception silently ends the loop.
      while (playback.offset < frameBytes.length && frameBytes.length >= playback.offset + Speex.frameSizes[Speex.frameMode])
      {
        System.arraycopy(frameBytes, playback.offset, playback.decodeBuffers[Speex.frameMode], 0, Speex.frameSizes[Speex.frameMode]);
        short[] decoded = new short[160];
        Speex.decodeFrame(playback.decodeBuffers[Speex.frameMode], decoded);
        synchronized (playback.frames)
        {
          playback.frames.add(decoded);
        }
        playback.offset += Speex.frameSizes[Speex.frameMode];
      }
    } catch (Exception ex)
    {
    }
  }

  public final void initRecorder()
  {
    // The combinations only supply a minimum buffer size; the recorder itself is always opened at
    // 8000 Hz, mono, 16-bit with that buffer. The first one that initializes wins; if none does,
    // recorder stays null or uninitialized and startRecording in RecordTask.onStart fails into
    // onError.
    int[] rates = {44100, 22050, 11025, 8000};
    for (int rate : rates)
    {
      short[] formats = {AudioFormat.ENCODING_PCM_8BIT, AudioFormat.ENCODING_PCM_16BIT};
      for (short format : formats)
      {
        short[] inputs = {AudioFormat.CHANNEL_IN_MONO, AudioFormat.CHANNEL_IN_STEREO};
        for (short input : inputs)
        {
          try
          {
            int bufferSize = AudioRecord.getMinBufferSize(rate, input, format);
            if (bufferSize != AudioRecord.ERROR_BAD_VALUE)
            {
              recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
              if (recorder.getState() == AudioRecord.STATE_INITIALIZED)
                return;
            }
          } catch (Exception ex)
          {
          }
        }
      }
    }
  }
}
