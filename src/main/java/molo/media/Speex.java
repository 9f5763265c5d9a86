/*
 * Wraps the native speex library in static methods that share one encoder, one decoder and reused
 * buffers. Loading the class runs the setup once: the library, the encoder and decoder, denoise,
 * echo cancellation, gain control and voice detection. After that, encodeFrame turns 320 input
 * bytes into one compressed frame, and decodeFrame expands a frame back into samples.
 */
package molo.media;

public class Speex {

	public static final int frameSizes[] = { 6, 10, 15, 20, 20, 28, 28, 38, 38, 46, 62 };
	
	static int voiceDetected , sampleIndex;
	static double gain;
	private static short[] frame = new short[160];
	/**
	 * Only the first seven sizes get buffers, so frameMode must stay between 0 and 6; mode 6
	 * encodes into a 28-byte array.
	 */
	private static byte[][] encodedFrames = new byte[][] {
			new byte[frameSizes[0]], new byte[frameSizes[1]],
			new byte[frameSizes[2]], new byte[frameSizes[3]],
			new byte[frameSizes[4]], new byte[frameSizes[5]],
			new byte[frameSizes[6]]
	};
	
	public static byte frameMode = 6;

	static {
		System.loadLibrary("speex");
		openEncoder(0);
		openDecoder();
		setDenoise(true, -25);
		initialEchoCancellation();
		setAutomaticGainControl(true, 8000);
		setVoiceActivityDetector(true, 80, 65);
		// The encoder is opened a second time, now with frameMode, after all the preprocessing
		// setup.
		openEncoder(frameMode);
		gain = 0.85;
	}
	
	private static native void openEncoder(int fm);
	private static native void openDecoder();
	private static native void initialEchoCancellation();
	
	public static native void setDenoise(boolean state, int denoiseLevel);
	public static native void setAutomaticGainControl(boolean state,
			int gainLevel);
	public static native void setVoiceActivityDetector(boolean state,
			int startProb, int continueProb);
	
	public static native int encode(short in[], byte[] out);
	public static native int decode(byte bits[], int size, short out[]);
	public static native int preprocess(short in[]);
	
	public static void decodeFrame(byte[] buf, short[] out) {
		// The whole array length is passed as the size of the encoded data.
		decode(buf, buf.length, out);
	}
	// Encodes 160 little-endian 16-bit samples; returns null when no voice is detected.
	public static byte[] encodeFrame(byte[] buffer) {
		sampleIndex = 0;
		while (sampleIndex < 160) {
			// Byte 2i is the low half and byte 2i+1 the high half: bytes 0x34 then 0x12 give
			// 0x1234, which is 4660.
			short value = (short) (((buffer[sampleIndex * 2 + 1] & 0xff) << 8)
					+ ((buffer[sampleIndex * 2] & 0xff) << 0));
			frame[sampleIndex] = value;
			// The compound assignment truncates back to short: 1000 becomes 850, and 101 becomes
			// 85 rather than 85.85.
			frame[sampleIndex] *= gain;
			sampleIndex++;
		}
		voiceDetected = preprocess(frame);
		if (voiceDetected == 0) {
			return null;
		}
		// The returned array is the shared static buffer, so the next call overwrites what a
		// caller still holds.
		encode(frame, encodedFrames[frameMode]);
		return encodedFrames[frameMode];
	}
};
