/*
 * Captures microphone PCM on a background thread, encodes each 320-byte slice as a Speex frame
 * into the VoiceRecorder's buffer, and reports through its listener. It loops while the recorder's
 * shared state field stays RECORDING, so other code ends it by changing that state. Recorded time
 * counts 20 ms per full slice plus time accumulated by earlier segments, and reaching maxDuration
 * switches state to STOPPING. After the loop, CANCELLING discards the buffer and STOPPING hands
 * its bytes to onData, both returning state to IDLE.
 */
package molo.chat.message.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.util.Date;

import molo.media.Speex;

final class RecordThread extends Thread {
	
	final VoiceRecorder recorder;
	
	RecordThread(VoiceRecorder recorder) {
		this.recorder = recorder;
	}
	
	
	
	/**
	 * Returns null so the caller can clear its reference in the same assignment.
	 */
	private static AudioRecord releaseRecord(AudioRecord audioRecord) {
		audioRecord.stop();
		audioRecord.release();
		return null;
	}

	/**
	 * Nulling the recorder's buffer makes a later getData return null.
	 */
	private void finishBuffer() {
		try {
			this.recorder.buffer.flush();
			this.recorder.buffer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.recorder.buffer = null;
	}
	@Override
	public final void run() {
		AudioRecord audioRecord = null;
		
		try {
			int minBufferSize = AudioRecord.getMinBufferSize(this.recorder.sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, this.recorder.sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
			
			audioRecord.startRecording();
			
			byte[] audioSliceData = new byte[this.recorder.frameBytes];
			byte[] encodedData = new byte[Speex.frameSizes[this.recorder.codecQuality]];
			short[] shortSamples = new short[this.recorder.frameSize];
			
			// currentTime starts at now and then advances only by 20 per encoded frame, so
			// ellapsedTime measures recorded audio rather than wall time.
			long currentTime = new Date().getTime();
			long lastSampleTime = new Date().getTime();
			long ellapsedTime = 0;
			long lastepollMillis = 0;
			
			this.recorder.listener.onStart();
			while(this.recorder.state == this.recorder.STATE_RECORDING){
				if(audioRecord.read(audioSliceData, 0, audioSliceData.length) == audioSliceData.length){
					
					this.recorder.encodeFrame(audioSliceData, encodedData, shortSamples);
					
					this.recorder.buffer.write(encodedData);
					
					// each encoded frame holds 20 ms of audio
					currentTime += 20; 
					ellapsedTime = currentTime - lastSampleTime;
					// With accumulatedTime 0, reports fire once each 1000 ms of audio: after 50
					// frames ellapsedTime is 1000, it is reported and remembered, and the next
					// report comes at 2000.
					if (ellapsedTime + this.recorder.accumulatedTime - lastepollMillis >= 1000) {
						lastepollMillis = ellapsedTime;

						Log.i("voiceRecord", "accuTime : " + this.recorder.accumulatedTime);
						Log.i("voiceRecord", "diffTime : " + ellapsedTime);
						Log.i("voiceRecord", "accuTime + diffTime: " + (ellapsedTime + this.recorder.accumulatedTime));
						this.recorder.listener.onProgress(ellapsedTime + this.recorder.accumulatedTime);
					}
					
				}
				
				// With the default 60000 ms limit, a single segment stops after 3000 full frames.
				if(ellapsedTime + this.recorder.accumulatedTime >= this.recorder.maxDuration){
					this.recorder.state = this.recorder.STATE_STOPPING;
				}
			}
			// A cancelled segment's time is not added to the running total.
			if(this.recorder.state != this.recorder.STATE_CANCELLING){
				this.recorder.accumulatedTime += ellapsedTime;
			}
			audioRecord = releaseRecord(audioRecord);
			
		} catch (Exception e) {
			// On failure the buffer is dropped and state goes to IDLE, so neither branch below
			// runs and no listener call follows.
			System.out.println(e);
			this.recorder.buffer = null;
			if (audioRecord != null) {
				audioRecord.release();
				audioRecord = null;
			}
			this.recorder.state = this.recorder.STATE_IDLE;
		}
		
		// A PAUSED state matches neither branch, so the buffer and accumulated time stay for the
		// next start().
		if(this.recorder.state == this.recorder.STATE_CANCELLING){
			this.recorder.listener.onCancel();
			finishBuffer();
			this.recorder.state = this.recorder.STATE_IDLE;
		}else if(this.recorder.state == this.recorder.STATE_STOPPING){
			// The bytes hold every frame written since the last start from IDLE, across paused
			// segments.
			this.recorder.audioData = this.recorder.buffer.toByteArray();
			this.recorder.listener.onData(this.recorder.audioData);
			if(this.recorder.audioData !=null){
				finishBuffer();
			}else{
				this.recorder.listener.onCancel();
			}
			this.recorder.state = this.recorder.STATE_IDLE;
		}
	}
}
