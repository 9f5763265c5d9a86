// Stand-in for the capture-activity contract of zxing's old Android capture sample (not served by any
// registry here); the methods this app's QRCodeCaptureActivity implements.
package com.google.zxing.client.decoding;

import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.Result;
import com.google.zxing.view.ViewfinderView;

public interface IQRCodeCaptureActivity {
    Handler getHandler();

    ViewfinderView getViewfinderView();

    void handleDecode(Result result, Bitmap barcode, float scaleFactor);

    void drawViewfinder();
}
