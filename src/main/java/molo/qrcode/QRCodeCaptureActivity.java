/*
 * Scans QR codes either live from the camera preview, through the ZXing CaptureActivityHandler, or
 * from a picture chosen in the photo list. The camera opens only once a preview surface exists:
 * surfaceCreated sets hasSurface and calls initCamera, which opens the CameraManager driver and
 * creates captureHandler. onPause and onDestroy quit that handler and close the driver. Both
 * sources end in handleScanResult, which accepts a 16-character code and finishes with result 2,
 * or shows an error dialog whose dismissal restarts camera decoding.
 */
package molo.qrcode;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.camera.CameraManager;
import com.google.zxing.client.decoding.CaptureActivityHandler;
import com.google.zxing.client.decoding.IQRCodeCaptureActivity;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.view.ViewfinderView;

import gs.molo.moloapp.model.FriendManager;
import gs.molo.moloapp.launch.LaunchLinks;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.moloProcActivity;
import molo.gui.utils.AlertDialogPanel;
import molo.gui.utils.callback.DismissListener;

/**
 * Scans QR codes from the camera or from a picture chosen by the user.
 */
public class QRCodeCaptureActivity extends moloProcActivity implements SurfaceHolder.Callback, IQRCodeCaptureActivity, DismissListener {

	/**
	 * Self reference set in onCreate; helper classes reach the activity through it as
	 * activity.activity.
	 */
	QRCodeCaptureActivity activity;
	/**
	 * output of camera view
	 */
	private ViewfinderView viewfinderView;
	/**
	 * whether the preview surface currently exists
	 */
	boolean hasSurface;
	
	/**
	 * Both are nulled in each onResume and handed to every new CaptureActivityHandler, both here
	 * and in the restart task.
	 */
	Vector<BarcodeFormat> decodeFormats;
	String characterSet;
	/**
	 * Exists only while the camera is open. onPause and onDestroy quit it and set it to null, so
	 * the next initCamera builds a fresh one; getHandler returns it.
	 */
	CaptureActivityHandler captureHandler;
	
	/**
	 * Non-cancelable error dialog built once in onCreate around messageDialog's panel.
	 * handleScanResult only changes its message, and dialogDissmiss closes it.
	 */
	Dialog dialog;
	AlertDialogPanel messageDialog;
	FrameLayout rootView;
	
	LinearLayout blackBackLayout;
	TextView titleView,hintView;
	Button showQRCodeButton;
	Button choosePicButton; // for choose SD card picture
	Button backToScanButton; // returns to the scan view
	SurfaceView cameraSurfaceView;
	SurfaceHolder surfaceHolder;
	SurfaceHolder.Callback surfaceCallback;
	
	View.OnClickListener clickListener = new QRCodeCaptureClickListener(this);
	
	Handler handler = new Handler();
    Runnable restartRunnable = new QRCodeCaptureRestartTask(this);
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		activity = this;
		
		dialog = new Dialog(activity, R.style.dialog);
		messageDialog = new AlertDialogPanel(activity, this);
		dialog.setContentView(messageDialog.getPanel());
		dialog.setCancelable(false);
		
		surfaceCallback = this;
		
		// Inflated with no parent view; keep-screen-on stops the display from sleeping while the
		// camera is aimed.
		rootView = (FrameLayout)activity.getLayoutInflater().inflate(R.layout.qrcodecaptureactivity, null);
		rootView.setKeepScreenOn(true);
		
		blackBackLayout = (LinearLayout)rootView.findViewById(R.id.ll_BlackBack);
		titleView = (TextView)rootView.findViewById(R.id.tv_title);
		hintView = (TextView)rootView.findViewById(R.id.tv_Hint);
		showQRCodeButton = (Button)rootView.findViewById(R.id.btnShowQRCode);
		choosePicButton = (Button)rootView.findViewById(R.id.btn_ChoicePic);
		backToScanButton = (Button)rootView.findViewById(R.id.btn_BackToScan);
		viewfinderView = (ViewfinderView)rootView.findViewById(R.id.vfvCode);
		cameraSurfaceView = (SurfaceView)rootView.findViewById(R.id.svCamera);
		
		showQRCodeButton.setOnClickListener(clickListener);
		choosePicButton.setOnClickListener(clickListener);
		backToScanButton.setOnClickListener(clickListener);
		
		blackBackLayout.setVisibility(View.GONE);
		hintView.setVisibility(View.VISIBLE);
		backToScanButton.setVisibility(View.GONE);
		choosePicButton.setVisibility(View.VISIBLE);
		showQRCodeButton.setVisibility(View.VISIBLE);
		
		
		Bundle data = getIntent().getExtras();
		
		// A missing openType reads as 0 and takes the default branch, so only openType 1 leaves
		// showQRCodeButton visible.
		if(data != null)
		{
			switch(data.getInt("openType"))//1 = show qr code, 2 = for event scanner
			{
			case 1:
				titleView.setText(OfflineService.instance.getString(R.string.title_QRCodeCapture));
				showQRCodeButton.setVisibility(View.VISIBLE);
				break;
				
			case 2:
				titleView.setText(getString(R.string.event_Code_Scanner));
				showQRCodeButton.setVisibility(View.GONE);
				break;
				
			default:
				titleView.setText(OfflineService.instance.getString(R.string.title_QRCodeCapture));
				showQRCodeButton.setVisibility(View.GONE);
				break;
			}
		}
		else
		{
			titleView.setText(OfflineService.instance.getString(R.string.title_QRCodeCapture));
			showQRCodeButton.setVisibility(View.GONE);
		}
		
		// Initialises CameraManager with this activity before any CameraManager.get() use below.
		CameraManager.init(this);
		
		// hasSurface starts false, so the callback is registered and the camera is opened from
		// surfaceCreated.
		hasSurface = false;
		surfaceHolder = cameraSurfaceView.getHolder();
		if(hasSurface)
		{
			handler.postDelayed(restartRunnable, 100);
		}
		else
		{
			surfaceHolder.addCallback(surfaceCallback);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		}
		
		setContentView(rootView);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (captureHandler != null) 
		{
			captureHandler.quitSynchronously();
			captureHandler = null;
		}
		CameraManager.get().closeDriver();
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		cameraSurfaceView = (SurfaceView)rootView.findViewById(R.id.svCamera);
		SurfaceHolder surfaceHolder = cameraSurfaceView.getHolder();
		// When the surface survived the pause the camera reopens at once; otherwise opening waits
		// for surfaceCreated.
		if(hasSurface)
		{
			initCamera(surfaceHolder);
		}
		else
		{
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;
	}
	@Override
	protected void onPause() 
	{
		super.onPause();
    	if (captureHandler != null) 
    	{
    		captureHandler.quitSynchronously();
    		captureHandler = null;
    	}
    	CameraManager.get().closeDriver();
	}
	
	/**
	 * When the driver fails to open it returns without creating a handler. captureHandler then
	 * stays null, so no camera decoding runs and dialogDissmiss skips its restart.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) 
	{
		try 
		{
			CameraManager.get().openDriver(surfaceHolder);
		} 
		catch (IOException ioe) 
		{
			return;
		}
		catch (RuntimeException e)
		{
			return;
		}
		// An existing handler is kept, so repeated calls never create a second one.
		if (captureHandler == null) 
		{
			captureHandler = new CaptureActivityHandler(this, decodeFormats,characterSet);
		}
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
	{
		
	}
	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) 
	{
		// Keeps a surfaceCreated call that arrives while hasSurface is already set from opening
		// the camera again.
		if(!hasSurface)
		{
			hasSurface = true;
			initCamera(surfaceHolder);
		}
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) 
	{
		// Reset so the next onResume waits for surfaceCreated rather than opening on a destroyed
		// surface.
		hasSurface = false;
	}
	
	/**
	 * Common end point for camera and picture decodes; the decoded text first passes through
	 * LaunchLinks.parseLaunchPath.
	 */
	private void handleScanResult(Result result) 
	{
    	String str = result.getText();
		FriendManager manager = OfflineService.getModel().friendManager;
		
		str = LaunchLinks.parseLaunchPath(str);
		
		//only 16-character codes are accepted
		if(str.length() != 16){
			// For example, a 20-character string from the parser becomes null here and leads to
			// the error dialog.
			str = null;
		}
		
		if(TextUtils.isEmpty(str))
		{
			String message = getString(R.string.can_Not_Read_QRcode_Type);
			messageDialog.setMessage(message);
			// Camera decoding is restarted only when this dialog is dismissed through
			// dialogDissmiss.
			dialog.show();
			
		}
		else
		{
			// The caller receives result code 2 with the code under "qrcode".
			Intent in = new Intent();
			in.putExtra("qrcode", str);
			activity.setResult(2, in);
			activity.finish();
		}
	}
	@Override
	public Handler getHandler() 
	{
		return captureHandler;
	}
	@Override
	public ViewfinderView getViewfinderView() 
	{
		return viewfinderView;
	}
	@Override
	public void handleDecode(Result result, Bitmap barcode,float factor) 
	{
		// The barcode image and scale factor are not used; only the decoded text is.
		handleScanResult(result);
	}
	@Override
	public void drawViewfinder() 
	{
		viewfinderView.drawViewfinder();
	}
	@Override
	public void dialogDissmiss() 
	{
		dialog.dismiss();
		// Resumes scanning after the error dialog. Skipped when captureHandler is null, as when
		// the camera never opened.
		if (captureHandler != null)
		{
			captureHandler.restartPreviewAndDecode();
		}
		
		runOnUiThread(new QRCodeCaptureEmptyTask(this));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		String path;
		
		// Request code 1: results 1 and 3 finish with result 0, result 2 is passed on, and any
		// other result keeps this screen open.
		if(requestCode==1){
			switch(resultCode){
			case 1:
			case 3:
				activity.setResult(0);
				activity.finish();
				break;
			case 2:
				setResult(resultCode);
				activity.finish();
				break;
			default:
				break;
			}
			return;
		}
		
		// Request code 2 comes back from the photo list opened by the choose-picture button.
		if(requestCode==2){
			if(data==null){
				Toast.makeText(activity, getString(R.string.no_Select_Correct_Img), Toast.LENGTH_SHORT).show();
				return;
			}
			
			ArrayList<String> selectList = data.getStringArrayListExtra("MEDIA_SELECT_PATH_LIST");
			
			// Only the first selected path is decoded.
			path = selectList.get(0);
			System.out.println(getString(R.string.path_Is) + path);
			
			if(path==null){
				Toast.makeText(activity, getString(R.string.no_Select_Correct_Img), Toast.LENGTH_SHORT).show();
				return;
			}
			
			System.out.println("decode(path);");
			try {
        		// The image is decoded in two passes. The bounds-only pass returns no bitmap but
        		// fills in the image size, which calculateInSampleSize compares with the screen
        		// size to pick a downsampling factor for the real decode.
        		BitmapFactory.Options opt = new BitmapFactory.Options();
	            opt.inJustDecodeBounds = true;
	            Bitmap qrcodeBitmap = BitmapFactory.decodeFile(path, opt);
	            opt.inSampleSize = gs.molo.moloapp.image.BitmapUtils.calculateInSampleSize(opt, OfflineService.screenWidth, OfflineService.screenHeight);
	            opt.inJustDecodeBounds = false;
	            
	            qrcodeBitmap = BitmapFactory.decodeFile(path, opt);
	            
	            // When the file cannot be decoded as an image the bitmap is null and nothing
	            // further happens.
	            if (qrcodeBitmap != null) {
	                int lWidth = qrcodeBitmap.getWidth();
	                int lHeight = qrcodeBitmap.getHeight();
	                // Pixels are copied out as ARGB ints so the bitmap can be recycled before
	                // decoding; a 1000x800 image needs 800000 ints, about 3.2 MB.
	                int[] pixels = new int[lWidth * lHeight];
	                qrcodeBitmap.getPixels(pixels, 0, lWidth, 0, 0, lWidth, lHeight);
	                
	                qrcodeBitmap.recycle();
	                qrcodeBitmap = null;
	                
	                RGBLuminanceSource source = new RGBLuminanceSource(lWidth, lHeight, pixels);
	                // HybridBinarizer converts the luminance to black and white for
	                // MultiFormatReader, with UTF-8 given as the character set hint.
	                BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));
	                MultiFormatReader reader = new MultiFormatReader();
	                Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
	                hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
	                try {
		                Result result = reader.decode(bitmap1, hints);
		                
		                handleScanResult(result);
	                }catch (Exception e) {
	                	Toast.makeText(activity, getString(R.string.can_Not_Read_QRcode_Type), Toast.LENGTH_LONG).show();
	                	return;
					}
	                
	            }
            }catch (Exception e) {
            	Toast.makeText(activity, "Exception:"+e.getMessage(), Toast.LENGTH_LONG).show();
            	return;
			}
		}
	}
}
