/*
 * Reopens the camera for the capture activity. When no surface is known yet, it first registers
 * the activity as surface callback. It then stops the preview, closes and reopens the driver on
 * surfaceHolder, and starts the preview again. An IOException shows a camera error toast and a
 * RuntimeException returns quietly, both before any handler is created.
 */
package molo.qrcode;

import android.view.SurfaceHolder;
import android.widget.Toast;

import com.google.zxing.client.camera.CameraManager;
import com.google.zxing.client.decoding.CaptureActivityHandler;

import java.io.IOException;

import molo.appr.R;

final class QRCodeCaptureRestartTask implements Runnable {
	final QRCodeCaptureActivity activity;
	QRCodeCaptureRestartTask(QRCodeCaptureActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void run() {
		if (activity.hasSurface) {
			System.out.println ("hasSurface is true");
		 } else {
			System.out.println ("hasSurface is false");
		 	activity.surfaceHolder.addCallback (activity.activity);
			activity.surfaceHolder.setType (SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		 }
		 try {
			 CameraManager.get().stopPreview ();
			 CameraManager.get().closeDriver ();
			 CameraManager.get().openDriver (activity.surfaceHolder);
			 CameraManager.get().startPreview ();
		 } catch (IOException ioe) {
			 Toast.makeText (activity.activity, activity.getString (R.string.camera_Can_Not_Open), Toast.LENGTH_LONG).show ();
			 return;
		 } catch (RuntimeException e) {
			 return;
		 }
		 // A new CaptureActivityHandler is created only when none exists, and a failure while
		 // creating it leaves captureHandler null.
		 if (activity.captureHandler == null) {
		 	try{
		 		activity.captureHandler = new CaptureActivityHandler (activity.activity, activity.decodeFormats, activity.characterSet);
		 	}catch (Exception e) {
		 	}
		 }
	}
}
