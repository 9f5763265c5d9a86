// Stand-in for the CameraManager of zxing's old Android capture sample (not served by any registry
// here); the members this app calls, plus deliverFrame(). No camera device is opened (there is none):
// preview frames are handed in through deliverFrame() and passed to whoever asked for one.
package com.google.zxing.client.camera;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

public final class CameraManager {
    private static CameraManager instance;

    private SurfaceHolder holder;
    private boolean previewing;
    private Handler frameHandler;
    private int frameMessage;

    private CameraManager() {
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new CameraManager();
        }
    }

    public static CameraManager get() {
        return instance;
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (holder == null) {
            throw new IOException("No preview surface");
        }
        this.holder = holder;
    }

    public synchronized void closeDriver() {
        stopPreview();
        holder = null;
    }

    public synchronized void startPreview() {
        if (holder != null) {
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        previewing = false;
        frameHandler = null;
    }

    /** Asks for the next frame to be sent to handler as a message with the given what. */
    public synchronized void requestPreviewFrame(Handler handler, int what) {
        // Records the request even when no preview is running, so a later startPreview still lets
        // deliverFrame serve it; the zxing sample only hands a request to the camera while it is
        // open and previewing.
        frameHandler = handler;
        frameMessage = what;
    }

    /**
     * Feeds one preview frame (YUV or plain 8-bit luminance, luminance plane first). It goes to the
     * pending frame request, as a message with arg1 = width, arg2 = height, obj = data.
     * Returns false if nobody was waiting for a frame.
     */
    public synchronized boolean deliverFrame(byte[] data, int width, int height) {
        if (!previewing || frameHandler == null) {
            return false;
        }
        frameHandler.obtainMessage(frameMessage, width, height, data).sendToTarget();
        frameHandler = null;
        return true;
    }
}
