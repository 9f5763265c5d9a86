/*
 * Plays decoded voice frames for one remote key on its own thread. VoiceRecorder.playFrame queues
 * 160-sample frames into frames and run drains them into an AudioTrack, writing the owner's
 * silence buffer when the queue is empty. RecordTask stops threads whose lastActive is more than
 * 10 seconds old.
 */
package gs.molo.moloapp.voice;

import android.media.AudioTrack;

import java.util.Date;
import java.util.concurrent.ConcurrentLinkedQueue;

import molo.util.MoloUtils;

public final class PlaybackThread extends Thread 
{
	private boolean running;
	final VoiceRecorder owner;
	private short[] currentFrame;
	public int offset;
	private int stretch;
	private int index;
	private short[] resampled;
	private AudioTrack track = null;
	public ConcurrentLinkedQueue frames;
	/**
	 * One reusable input buffer per Speex frame mode, indexed by Speex.frameMode.
	 */
	public byte[][] decodeBuffers;
	public Object key;
	public long lastActive;

	public PlaybackThread(VoiceRecorder VoiceRecorder, Object key)
	{
		this.owner = VoiceRecorder;
		this.running = true;
		this.frames = new ConcurrentLinkedQueue();
		this.decodeBuffers = new byte[][]
		{new byte[6], new byte[10], new byte[15], new byte[20], new byte[20], new byte[28], new byte[28]};
		this.key = key;
		this.lastActive = new Date().getTime();
		start();
	}

	/**
	 * Only clears the flag; run flushes, stops and releases the track on its next pass.
	 */
	public final void stopPlayback()
	{
		this.running = false;
	}

	@Override
	public final void run()
	{
		int i = AudioTrack.getMinBufferSize(8004, 4, 2);
		this.track = new AudioTrack(0, 8004, 4, 2, i, 1);
		this.track.play();
		while (true)
		{
			if (!this.running)
			{
				this.track.flush();
				this.track.stop();
				this.track.release();
				this.track = null;
				return;
			}
			if (this.frames.size() > 0)
			{
				// Trims the oldest frames once more than 40 are queued, bounding latency.
				if (this.frames.size() > 40)
					synchronized (this.frames)
					{
						for (this.index = 0; this.index < -40 + this.frames.size(); this.index = (1 + this.index))
							this.frames.remove();
					}
				synchronized (this.frames)
				{
					this.currentFrame = (short[]) this.frames.remove();
				}
				if (this.frames.size() > 15)
				{
					// With more than 15 still queued, stretch is always 1, so for a 160-sample
					// frame each of the five 32-sample steps asks copyShortRange for 31 samples.
					this.stretch = (-15 + this.frames.size());
					if (this.stretch > 1)
						this.stretch = 1;
					this.resampled = new short[0];
					for (this.index = 0; this.index < this.currentFrame.length; this.index += 32)
					{
						short[] chunk = MoloUtils.copyShortRange(this.currentFrame, this.index, 32 - this.stretch);
						this.resampled = MoloUtils.concatShorts(this.resampled, chunk);
					}
					this.track.write(this.resampled, 0, this.resampled.length);
				}
				else
				{
					this.track.write(this.currentFrame, 0, this.currentFrame.length);
				}
				this.lastActive = new Date().getTime();
			}
			else
			{
				// An empty queue writes silence so the track keeps being fed while the loop keeps
				// checking running.
				this.track.write(this.owner.silence, 0, this.owner.silence.length);
			}
		}
	}
}
