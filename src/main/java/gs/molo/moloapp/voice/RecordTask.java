/*
 * Drives recording from a LoopThread: onStart opens the recorder, each onTick reads one frame,
 * encodes it with Speex and flushes batches to the relays and the listener, and onStop releases
 * the recorder.
 */
package gs.molo.moloapp.voice;

import java.io.IOException;
import java.util.Collection;
import java.util.Date;

import molo.util.LoopListener;
import molo.media.Speex;

final class RecordTask implements LoopListener
{
	final VoiceRecorder owner;

	RecordTask(VoiceRecorder owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onStart()
	{
		try
		{
			// Any failure here, including a recorder that never initialized, is reported through
			// onError instead of thrown.
			this.owner.initRecorder();
			this.owner.recorder.startRecording();
		}
		catch (Exception ex)
		{
			this.owner.listener.onError();
		}
	}

	@Override
	public final void onTick()
	{
		try
		{
			// Only complete 320-byte reads, 160 samples of 16-bit audio, are processed; short
			// reads are dropped.
			if (this.owner.recorder.read(this.owner.frameBuffer, 0, this.owner.frameSize) == this.owner.frameSize)
			{
				this.owner.encodedFrame = Speex.encodeFrame(this.owner.frameBuffer);
				if (this.owner.encodedFrame == null)
				{
					// A null encoding ends the burst: forcing the count to 100 flushes what was
					// buffered, so three frames followed by a null go out at once.
					if (this.owner.voicedFrames > 0)
						this.owner.voicedFrames = 100;
				}
				else
				{
					this.owner.voicedFrames += 1;
					this.owner.encodedStream.write(this.owner.encodedFrame);
				}
				if (this.owner.voicedFrames >= 4)
				{
					this.owner.voicedFrames = 0;
					byte[] outBytes = this.owner.encodedStream.toByteArray();
					if (!this.owner.suppressRelay)
						VoiceRecorder.relayToSessions(this.owner, outBytes);
					this.owner.listener.onAudio(outBytes);
					this.owner.encodedStream.reset();
				}
				synchronized (this.owner.playbacks)
				{
					long currentTime = new Date().getTime();
					// ConcurrentHashMap iteration tolerates removing idle playbacks mid-loop.
					for (PlaybackThread playback : (Collection<PlaybackThread>) this.owner.playbacks.values())
					{
						if (currentTime > playback.lastActive + 10000L)
						{
							playback.stopPlayback();
							this.owner.playbacks.remove(playback.key);
						}
					}
				}
			}
		}
		catch (IOException ex)
		{
			System.out.println("語音出錯" + ex.getMessage());
		}
	}

	@Override
	public final void onStop()
	{
		try
		{
			// stop throws if recording never started; that is ignored so release still runs.
			this.owner.recorder.stop();
		}
		catch (IllegalStateException ex)
		{
		}
		this.owner.recorder.release();
	}
}
