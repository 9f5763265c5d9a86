// Stand-in for the CaptureActivityHandler of zxing's old Android capture sample (not served by any
// registry here); the members this app calls. Frames fed to CameraManager.deliverFrame() are decoded
// by zxing core on a background thread; a hit is passed to activity.handleDecode on this handler's thread.
package com.google.zxing.client.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.camera.CameraManager;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

public final class CaptureActivityHandler extends Handler {
    private static final int FRAME = 1;
    private static final int DECODED = 2;
    private static final int NOT_FOUND = 3;

    private final IQRCodeCaptureActivity activity;
    private final MultiFormatReader reader = new MultiFormatReader();
    private final HandlerThread decodeThread = new HandlerThread("decode");
    private final Handler decoder;
    private boolean scanning;
    private boolean done;

    public CaptureActivityHandler(IQRCodeCaptureActivity activity, Vector<BarcodeFormat> decodeFormats,
                                  String characterSet) {
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        decodeThread.start();
        decoder = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                decode((byte[]) msg.obj, msg.arg1, msg.arg2);
            }
        };
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    /** Runs on the decode thread. */
    private void decode(byte[] data, int width, int height) {
        // Decodes the whole frame, while the zxing sample first crops the frame to the
        // viewfinder's framing rectangle, so codes outside the square are found here too.
        PlanarYUVLuminanceSource source =
                new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            int[] thumbnail = source.renderThumbnail();
            int thumbWidth = source.getThumbnailWidth();
            Bitmap barcode = Bitmap.createBitmap(thumbnail, 0, thumbWidth, thumbWidth,
                    source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
            float scale = (float) thumbWidth / width;
            obtainMessage(DECODED, new Object[] {result, barcode, scale}).sendToTarget();
        } catch (ReaderException e) {
            obtainMessage(NOT_FOUND).sendToTarget();
        } finally {
            reader.reset();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (done) {
            return;
        }
        switch (msg.what) {
            case FRAME:
                decoder.obtainMessage(0, msg.arg1, msg.arg2, msg.obj).sendToTarget();
                break;
            case DECODED:
                scanning = false;
                Object[] hit = (Object[]) msg.obj;
                activity.handleDecode((Result) hit[0], (Bitmap) hit[1], (Float) hit[2]);
                break;
            case NOT_FOUND:
                if (scanning) {
                    CameraManager.get().requestPreviewFrame(this, FRAME);
                }
                break;
        }
    }

    /** Asks the camera for the next frame to decode and redraws the viewfinder. */
    public void restartPreviewAndDecode() {
        if (!scanning && !done) {
            scanning = true;
            CameraManager.get().requestPreviewFrame(this, FRAME);
            activity.drawViewfinder();
        }
    }

    public void quitSynchronously() {
        done = true;
        CameraManager.get().stopPreview();
        decodeThread.quit();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeMessages(FRAME);
        removeMessages(DECODED);
        removeMessages(NOT_FOUND);
    }
}
