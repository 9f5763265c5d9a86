/*
 * Click handler that saves the QR code bitmap built by createQRCodeBitmap to a fixed file under
 * DataManager.pictureDir and has imageSaver scan it. It then shows the file path in the message
 * dialog.
 */
package molo.qrcode;

import android.graphics.Bitmap;
import android.view.View;

import gs.molo.moloapp.model.DataManager;

import java.io.File;
import java.io.FileOutputStream;

import molo.appr.R;

final class MyQRCodeSaveImageListener implements View.OnClickListener {
	final MyQRCodeActivity activity;
	MyQRCodeSaveImageListener(MyQRCodeActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick (View view) {
		String path;
		
	      File myCaptureFile = new File(DataManager.pictureDir);
	      
	      if(!myCaptureFile.exists())
	    	  myCaptureFile.mkdir();
	      
        // The path is built by plain concatenation, so pictureDir must end with its own separator;
        // each save replaces the previous file of the same name.
        path = DataManager.pictureDir + "QRCode" + ".jpg";
        try{
	           FileOutputStream out = new FileOutputStream(path);
	           activity.createQRCodeBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
	           
	           out.close();
	           activity.imageSaver.scanFile (path, "image/jpeg");
        }catch(Exception e){
        	e.printStackTrace();
        }
        
        // Shown even when writing threw, because the exception is only printed; the message is the
        // intended path either way.
        activity.messagePanel.setTitle (activity.getString (R.string.QRcode_Save_In));
        activity.messagePanel.setMessage(path);
        
        activity.messageDialog.setContentView (activity.messagePanel.getPanel());
        activity.messageDialog.setCancelable (false);
        activity.messageDialog.show();
	}
}
