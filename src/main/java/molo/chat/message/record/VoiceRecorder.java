/*
 * Holds the recording state, timing and Speex-frame buffer that RecordThread reads and writes, and
 * starts that thread. start() from IDLE resets the buffer and timing, from PAUSED resumes into the
 * same buffer, and in any other state only calls listener.onStop. pause() ends the running
 * thread's loop but keeps the buffer; stop() takes the buffer's bytes into audioData and drops it.
 */
package molo.chat.message.record;

import java.io.ByteArrayOutputStream;

import molo.media.Speex;

public final class VoiceRecorder {

	final int STATE_IDLE = 0;
	final int STATE_RECORDING = 1;
	final int STATE_PAUSED = 2;	
	final int STATE_STOPPING = 3;
	final int STATE_CANCELLING = 4;
	int state = STATE_IDLE;
	int codecQuality = 8;

	int sampleRate = 8000;
	/**
	 * 320 bytes are 160 16-bit samples, which is 20 ms at 8000 Hz.
	 */
	int frameBytes = 320;
	int frameSize = 160;

	public RecordListener listener;

	int frameIndex;
	/**
	 * 60000 ms, one minute of recorded audio in total.
	 */
	long maxDuration = 1000 * 60;
	long accumulatedTime = 0;
	boolean started = false;
	ByteArrayOutputStream buffer;	
	public byte[] audioData;

	public VoiceRecorder(RecordListener listener) {
		this.listener = listener;
		buffer = new ByteArrayOutputStream();
	}

	public void start(){
		if(state == STATE_IDLE ){
			started = false;
			accumulatedTime =0 ;
			buffer = new ByteArrayOutputStream();
			state = STATE_RECORDING;
			audioData = null;
			new RecordThread(this).start();
		}else if(state == STATE_PAUSED) {
			state = STATE_RECORDING;
			audioData = null;
			new RecordThread(this).start();
		}else {
			listener.onStop();
			return;
		}
		

	}
	public void encodeFrame(byte[] audioSliceData, byte[] encodedData, short[] shortSamples) {
		frameIndex = 0;
		// Joins each little-endian byte pair into one sample: bytes 0x34 then 0x12 give 0x1234.
		while (frameIndex < frameSize) {
			shortSamples[frameIndex] = (short) (((audioSliceData[2 * frameIndex + 1] & 0xff) << 8) 
					| ((audioSliceData[2 * frameIndex] & 0xff) << 0));
			frameIndex++;
		}
		Speex.encode(shortSamples, encodedData);
	}

	public void pause(){
		if(state != STATE_IDLE){
			state = STATE_PAUSED;
		}
	}

	public void stop(){
		if(state != STATE_RECORDING && state != STATE_PAUSED){
			return;
		}
		// Setting IDLE directly ends the thread's loop without any listener call, so the data is
		// taken here.
		state = STATE_IDLE;
		audioData = buffer.toByteArray();
		try {
			buffer.flush();
			buffer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		buffer = null;
	}



	/**
	 * Returns null after stop() or once the record thread has finished with the buffer.
	 */
	public byte[] getData() {
		if(buffer != null){
			return this.buffer.toByteArray();
		}
		return null;
	}
}
