/*
 * Decodes a byte array of Speex frames and plays it as 8 kHz mono 16-bit PCM through a streaming
 * AudioTrack on its own thread. Each loop pass reads one encoded frame, decodes it into 160 shorts
 * and writes them to the track, pacing passes about 18 ms apart. On any exception, the ImageView
 * given to the constructor, if any, goes to the core service to reset its voice icon.
 */
package molo.chat.message.record;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.util.Date;

import molo.appr.OfflineService;
import molo.media.Speex;

public final class PlaybackThread extends Thread {

	private int codecQuality = 8;
	private int sampleRate = 8000;
	private int frameBytes = 320;
	private int frameSize = 160;
	public byte[] data;
	
	private ImageView imageView = null;
	
	public PlaybackThread(byte[] data, ImageView imageView){
		this.data = data;
		this.imageView = imageView;
	}
	
	public PlaybackThread(byte[] data) {
		this.data = data;
		
	}

	@Override
	public final void run() {
		try {
			ByteArrayInputStream buffer = new ByteArrayInputStream(this.data);
			// The encoded frame length comes from Speex.frameSizes at quality 8, so it must match
			// the quality the recorder encoded with.
			byte[] frameData = new byte[Speex.frameSizes[codecQuality]];
			short[] lineShorts = new short[this.frameSize];
			int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
			AudioTrack audioTrack= new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize, AudioTrack.MODE_STREAM);
			audioTrack.play();
		
			long ellapsedTime = 0;
			long epollMillis = 18;
			System.out.println("開始播放");
			while (buffer.available() > 0) {
				long currentTime = new Date().getTime();
				// Sleeps whatever is left of 18 ms since the last pass: if it started 5 ms ago
				// this sleeps 13 ms. On the first pass ellapsedTime is 0, so the result is
				// negative and there is no sleep.
				long diffTime = epollMillis - (currentTime - ellapsedTime);
				if (diffTime < 0) {
					diffTime = 0;
				}
				this.sleep(diffTime);
				buffer.read(frameData);
				Speex.decode(frameData, frameData.length, lineShorts);
				audioTrack.write(lineShorts, 0, lineShorts.length);
				ellapsedTime = currentTime;
			}
			System.out.println("撥放結束");
			
			audioTrack.flush();
			audioTrack.stop();
			audioTrack.release();
		} catch (Exception e) {
			// Any failure resets the given voice icon to its idle image.
			if(imageView!=null)
				OfflineService.instance.getCoreService().postVoiceIconReset(imageView);
			System.out.println(e);
		}
	}
}
