/*
 * Runs molo.media.Speex's native calls on JSpeex, keeping one encoder, one decoder and the
 * voice-detection switch in static fields, so all callers share one codec state. openEncoder and
 * openDecoder must run before encode and decode.
 */
package molo.start;

import java.io.StreamCorruptedException;

import molo.media.Speex;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xiph.speex.SpeexDecoder;
import org.xiph.speex.SpeexEncoder;

/**
 * The host's Speex codec for molo.media.Speex, whose native library ("speex") this host doesn't have:
 * its native methods do their work in JSpeex (Debian's libjspeex-java), narrowband, 8 kHz mono, 160-sample
 * frames. JSpeex has no preprocessor, so denoise, echo cancellation and gain control are left off, and the
 * voice activity detector is a plain energy threshold (a frame of near silence is no voice).
 */
@Implements(Speex.class)
public class ShadowSpeex {

    private static SpeexEncoder encoder;
    private static SpeexDecoder decoder;
    private static boolean detectVoice;

    @Implementation
    protected static void openEncoder(int frameMode) {
        encoder = new SpeexEncoder();
        // Mode 0 is narrowband; frameMode goes in as JSpeex's quality argument.
        encoder.init(0, frameMode, 8000, 1);
    }

    @Implementation
    protected static void openDecoder() {
        decoder = new SpeexDecoder();
        decoder.init(0, 8000, 1, false);
    }

    @Implementation
    protected static void initialEchoCancellation() {
    }

    @Implementation
    public static void setDenoise(boolean state, int denoiseLevel) {
    }

    @Implementation
    public static void setAutomaticGainControl(boolean state, int gainLevel) {
    }

    @Implementation
    public static void setVoiceActivityDetector(boolean state, int startProb, int continueProb) {
        // Only the on/off state is kept; both probabilities are ignored.
        detectVoice = state;
    }

    @Implementation
    public static int encode(short[] in, byte[] out) {
        // Always reads exactly one encoder frame from index 0, so in must hold at least that many
        // samples; any further samples are ignored.
        encoder.processData(in, 0, encoder.getFrameSize());
        return encoder.getProcessedData(out, 0);
    }

    @Implementation
    public static int decode(byte[] bits, int size, short[] out) {
        try {
            decoder.processData(bits, 0, size);
        } catch (StreamCorruptedException e) {
            return 0;
        }
        return decoder.getProcessedData(out, 0);
    }

    /** 1 when the frame holds voice: its mean absolute amplitude is above 1 % of full scale. */
    @Implementation
    public static int preprocess(short[] in) {
        long sum = 0;
        for (short s : in) {
            sum += Math.abs(s);
        }
        // Mean absolute sample against 327: a 160-sample frame at ±400 sums to 64000, mean 400, so
        // 1. An empty frame divides by 1 and has mean 0, so 0. With detection off the answer is
        // always 1.
        return !detectVoice || sum / Math.max(1, in.length) > 327 ? 1 : 0;
    }
}
