/*
 * Background task that writes the activity's QR code bitmap into DataManager.pictureDir as
 * "QRCode.jpg" and asks imageSaver to scan it. It then posts timeoutTask on the activity handler
 * after 100 ms.
 */
package molo.qrcode;

import android.graphics.Bitmap;

import gs.molo.moloapp.model.DataManager;

import java.io.File;
import java.io.FileOutputStream;

final class MyQRCodeSaveAndRetryTask implements Runnable {
	final MyQRCodeActivity activity;
	MyQRCodeSaveAndRetryTask(MyQRCodeActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void run () {
        String path;
		
	      File myCaptureFile = new File(DataManager.pictureDir);
	      
	      if(!myCaptureFile.exists())
	    	  myCaptureFile.mkdir();
	      
        // Every run writes the same name, so a new save replaces the previous file.
        path = DataManager.pictureDir + "QRCode" + ".jpg";
        try{
	           FileOutputStream out = new FileOutputStream(path);
	           activity.createQRCodeBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
	           out.close();
	           activity.imageSaver.scanFile (path, "image/jpeg");
        }catch(Exception e){
        	e.printStackTrace();
        }

		// Posted whether or not the write succeeded, since the catch only prints the trace.
		activity.handler.postDelayed (activity.timeoutTask, 100);
	}
}
