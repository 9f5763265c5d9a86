/*
 * Runs one media flow chosen by the "Type" extra, either sending chat media or cropping an image,
 * and usually closes itself. onCreate finds the chat room from the "roomID" extra and calls
 * openByMode, which starts a photo picker, file browser, video screen or CropImageActivity under a
 * request code. onActivityResult routes on that code: chat flows post send messages to the model,
 * and the crop flows write the cropped bitmap to disk. Mode 2 and a successful request-16 crop
 * stay open to show the image above the button panel. onBackPressed deletes files the crop flows
 * leave behind.
 */
package molo.gallery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;

import gs.molo.moloapp.controller.MessageController;
import gs.molo.moloapp.util.MessageFactory;
import gs.molo.moloapp.model.DataManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import molo.DataStructure.ChatRoomState;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.moloProcActivity;
import molo.media2.MediaUtils;
import molo.app.util.AppConfig;
import molo.app.util.AppUtils;
import molo.cropimage.CropImageActivity;
import molo.util.FileUtils2;
import molo.util.MoloUtils;
import molo.molophotobrowse.fileslist.FilesActivity;
import molo.molophotobrowse.mediaplayer.VideoActivity;
import molo.molophotobrowse.photo.PhotoListActivity;

public class MultimediaDetailActivity extends moloProcActivity {
	/**
	 * Self reference set in onCreate and used for intents, Glide and finish calls.
	 */
	MultimediaDetailActivity activity;
	FrameLayout rootView; 
	public Button transPhotoButton;
	OScaleImageView imageView;
	ProgressBar loadingBar;
	LinearLayout controlLayout;
	/**
	 * Last path returned by the file browser (request 3) or video screen (request 4).
	 */
	String filePath = null;
	String pendingPath = null;
	int pendingAction = 0;
	/**
	 * Taken from the "Type" extra; stays 0 when the intent has no extras, and then no flow is
	 * started.
	 */
	int mode;
	float screenHeight;
	float screenWidth;
	MessageController service;
	ChatRoomState chatRoom;
	/**
	 * Cleared on a request-1 result; the paths sent there come from the result intent instead.
	 */
	ArrayList selectedPaths = new ArrayList();
	/**
	 * Output size for the square crop and for loading crop.png afterwards.
	 */
	private final int cropWidth = 512;
	private final int cropHeight = 512;
	
	View.OnClickListener transClickListener = new MultimediaCloseListener(this);
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	// mode comes from the "Type" extra
	private void openByMode() {
		// The button panel stays hidden while another screen runs; only mode 2 and the results
		// that call showImage make it visible. Modes 1, 3, 4, 11 and 14 reuse their mode number as
		// the request code, while modes 12 and 15 go straight to cropping under codes 13 and 16.
		this.controlLayout.setVisibility(View.GONE);
		Intent intent;
		switch (this.mode) {
			case 1:
				intent = new Intent(activity, PhotoListActivity.class);
				intent.putExtra("Type", 1);
				intent.putExtra("MaxImageNumber", 20);
				activity.startActivityForResult(intent, 1);
				break;
			case 2:
				this.controlLayout.setVisibility(View.VISIBLE);
				this.loadingBar.setVisibility(View.GONE);
				this.imageView.setMargin(this.transPhotoButton.getLayoutParams().height);
				// Disk caching is off and the signature is the current time, so each load builds a
				// new cache key and Glide decodes the file again instead of showing an older copy.
				Glide.with(activity).load(AppConfig.password)
						.diskCacheStrategy(DiskCacheStrategy.NONE)
						.signature(new StringSignature(System.currentTimeMillis()+""))
						.into(imageView);
				break;
			case 3:
				intent = new Intent(activity, FilesActivity.class);
				activity.startActivityForResult(intent, 3);
				break;
			case 4:
				intent = new Intent(activity, VideoActivity.class);
				intent.putExtra("Type", 0);
				activity.startActivityForResult(intent, 4);
				break;
			case 11:
				intent = new Intent(activity, PhotoListActivity.class);
				intent.putExtra("Type", 0);
				activity.startActivityForResult(intent, 11);
				break;
			case 12:
				// Square avatar crop: 512 by 512 output at a 1:1 ratio.
				this.startCrop(AppConfig.refreshToken, 13, cropWidth, cropHeight, 1, 1);
				break;
			case 14:
				intent = new Intent(activity, PhotoListActivity.class);
				intent.putExtra("Type", 0);
				activity.startActivityForResult(intent, 14);
				break;
			case 15:
				// Passing the screen size as both output and ratio makes the crop box match the
				// screen's shape, e.g. 1080 by 1920 gives a 1080:1920 box.
				this.startCrop(AppConfig.password, 16, OfflineService.screenWidth, OfflineService.screenHeight, 
						OfflineService.screenWidth, OfflineService.screenHeight);
				break;
		}
	}
	
	/**
	 * Callback that handles the 3, 7, 8 and 9 messages sent from onActivityResult.
	 */
	public Handler handler = new Handler(new MultimediaHandlerCallback(this));
	
	private void showImage(String stringPath) {
		// Decodes the whole file on the calling thread with options from MoloUtils before the
		// button panel is shown.
		Bitmap bitmap = BitmapFactory.decodeFile(stringPath, MoloUtils.createDecodeOptions());
		this.imageView.setImageBitmap(bitmap);
		this.controlLayout.setVisibility(View.VISIBLE);
		this.loadingBar.setVisibility(View.GONE); 
	}
	
	/**
	 * Passes the source path, output size and aspect ratio to CropImageActivity; its result comes
	 * back to onActivityResult under the given request code.
	 */
	private void startCrop(String str,int request,int w,int h,int proportional_int,int proportional_int2) {
		Intent intent = new Intent(this.activity, CropImageActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("path", str);
		bundle.putInt("output_w", w);
		bundle.putInt("output_h", h);
		bundle.putInt("Proportion_w", proportional_int);
		bundle.putInt("Proportion_h", proportional_int2);
		intent.putExtras(bundle);
		startActivityForResult(intent, request);
	}

	protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
		super.onActivityResult(paramInt1, paramInt2, paramIntent);
		// The loading bar is shown for every result before routing; cases that return early leave
		// it to the next screen or the finish.
		loadingBar.setVisibility(View.VISIBLE);
		switch (paramInt1) {
			default:
				return;
			case 1:{

				this.selectedPaths.clear();
				if(paramIntent != null){
					ArrayList selectedPathList = paramIntent.getStringArrayListExtra("MEDIA_SELECT_PATH_LIST");
					for(int i = 0;i < selectedPathList.size();i++)
					{
						// One send message per selected photo, each with 350 by 350 and false, and
						// then the activity closes even when nothing was picked.
						Message postMessage = MessageFactory.createMessage(11015, this.chatRoom.getChatRoomID(), selectedPathList.get(i), 350, 350, false);
						OfflineService.model.postMessage(postMessage);
					}
				}
				activity.finish();
				return;
			}
			case 3: {
				this.filePath = paramIntent != null ? paramIntent.getExtras().getString("path") : null;
				if (!TextUtils.isEmpty(this.filePath)) {
					String str = AppUtils.guessContentType(this.filePath);
					// Non-image files are checked against 20 MiB (20971520 bytes): a 25 MB PDF
					// triggers handler message 3, a 5 MB archive is posted with code 11017, and
					// any JPEG or PNG is posted as an image with 256 by 256.
					if (!(str.equals("image/jpeg")) && !(str.equals("image/png"))) {
						if (new File(this.filePath).length() >= 20 * 1024 * 1024) {
							this.handler.sendEmptyMessage(3);
						} else {
							Message postMessage = MessageFactory.createMessage(11017, this.chatRoom.getChatRoomID(), this.filePath);
							OfflineService.model.postMessage(postMessage);
						}
					} else {
						Message postMessage = MessageFactory.createMessage(11015, this.chatRoom.getChatRoomID(), this.filePath,256, 256, false);
						OfflineService.model.postMessage(postMessage);
					}
				}
				dismissLoading();
				break;
			}
			case 4: {
				if (paramIntent != null) {
					this.filePath = paramIntent.getExtras().getString("path");
					// An empty path sends handler message 9, then the activity closes after the
					// switch.
					if (TextUtils.isEmpty(this.filePath)) {
						handler.sendEmptyMessage(9);
						break;
					}
					showLoading();

					String str = AppUtils.guessContentType(this.filePath);
					// Only MP4, WMV and 3GPP pass; a 12 MB MP4 (12582912 bytes, over the
					// 10485760-byte limit) sends message 7 and returns, so this branch does not
					// finish the activity, while a smaller one is posted with code 11016.
					if((str.equals("video/mp4")) || (str.equals("video/x-ms-wmv"))|| (str.equals("video/3gpp"))){
						if (new File(this.filePath).length() >= (long)(10 * 1024 * 1024)) {
							this.handler.sendEmptyMessage(7);
							return;
						} else {
							Message postMessage = MessageFactory.createMessage(11016, this.chatRoom.getChatRoomID(), this.filePath);
							OfflineService.model.postMessage(postMessage);
						}
					}else{
						handler.sendEmptyMessage(8);
					}
				} 
				break;
			}
			case 11:{
				// The picker's selection is taken only when it returns RESULT_CANCELED with data;
				// then the first path goes to a 512 by 512 square crop under request 13, and any
				// other result closes the screen.
				if (paramInt2 == RESULT_CANCELED && paramIntent != null){
					ArrayList selectedPathList = paramIntent.getStringArrayListExtra("MEDIA_SELECT_PATH_LIST");
					startCrop((String) selectedPathList.get(0), 13, 512, 512, 1, 1);
				}else{
					activity.finish();
				}
				return;
			}
			case 13: {
				this.controlLayout.setVisibility(View.VISIBLE);
				// Here, too, only RESULT_CANCELED continues; any other result closes the screen.
				if (paramInt2 != RESULT_CANCELED){
					activity.finish();
					return;
				}
				try {
					// Reads the crop output from crop.png in external storage, writes it as PNG to
					// "<moloid>_tmp" in the user's person folder, then makes a 200 by 200
					// "<moloid>_stmp" copy from it.
					MediaUtils.avatarBitmap = AppUtils.loadBitmap(Environment.getExternalStorageDirectory()+ "/crop.png", cropWidth, cropHeight);
					FileUtils2.makeDirs(DataManager.userDataDir + "person");
					FileUtils2.makeDirs(DataManager.userDataDir + "person/" + OfflineService.instance.getModel().selfManager.getUserInfo().getMoloid());

					FileOutputStream localFileOutputStream;
					String tmpPath = DataManager.userDataDir + "person/" + OfflineService.instance.getModel().selfManager.getUserInfo().getMoloid()
							+ "/" + OfflineService.instance.getModel().selfManager.getUserInfo().getMoloid() + "_tmp";
					localFileOutputStream = new FileOutputStream(tmpPath);
					MediaUtils.avatarBitmap.compress(Bitmap.CompressFormat.PNG, 100, localFileOutputStream);

					localFileOutputStream.close();

					String stmpPath = DataManager.userDataDir + "person/" + OfflineService.instance.getModel().selfManager.getUserInfo().getMoloid()
							+ "/" + OfflineService.instance.getModel().selfManager.getUserInfo().getMoloid() + "_stmp";
					MediaUtils.compressImageToFile(new File(DataManager.userDataDir + "person/" + OfflineService.instance.getModel().selfManager.getUserInfo().getMoloid()
							+ "/" + OfflineService.instance.getModel().selfManager.getUserInfo().getMoloid() + "_tmp"), new File(stmpPath), 200, 200);

					showImage(Environment.getExternalStorageDirectory() + "/crop.png");
					
					// Deletes the source file held in AppConfig.refreshToken, the same path mode
					// 12 cropped, then reports RESULT_CANCELED and closes.
					AppUtils.deletePath(AppConfig.refreshToken);
					setResult(Activity.RESULT_CANCELED);
					activity.finish();
					return;
				} catch (Exception localException) {
					Log.e("Exception", localException.getMessage(), localException);
					Toast.makeText(activity, getString(R.string.abnormal), Toast.LENGTH_SHORT).show();
					// On any failure the flow for the current mode starts again, e.g. the picker
					// for mode 11 or a new crop for mode 12.
					openByMode();
					return;
				}
			} 
			case 14:{

				if (paramInt2 == RESULT_CANCELED && paramIntent != null){
					// Same rule as request 11, but the first path is cropped to the screen's size
					// and shape under request 16.
					ArrayList selectedPathList = paramIntent.getStringArrayListExtra("MEDIA_SELECT_PATH_LIST");
					startCrop((String) selectedPathList.get(0), 16, OfflineService.screenWidth, OfflineService.screenHeight,OfflineService.screenWidth, OfflineService.screenHeight);
				}else{
					activity.finish();
				}
				return;
			}
			case 16: {
				this.controlLayout.setVisibility(View.VISIBLE);

				if (paramInt2 != RESULT_CANCELED){
					activity.finish();
					return;
				}
				
				try {
					// The crop is saved as JPEG to the path in AppConfig.password, which mode 2
					// and showImage then display; crop.png is deleted and the activity stays open
					// with the button panel.
					MediaUtils.avatarBitmap = AppUtils.loadBitmap(Environment.getExternalStorageDirectory()+ "/crop.png", cropWidth, cropHeight);
					FileUtils2.makeDirs(DataManager.userDataDir + "person/" + OfflineService.instance.getModel().selfManager.getUserInfo().getMoloid());
					FileOutputStream localFileOutputStream;
					localFileOutputStream = new FileOutputStream(AppConfig.password);
					MediaUtils.avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 100, localFileOutputStream);
					localFileOutputStream.close();
					showImage(AppConfig.password);
					AppUtils.deletePath(Environment.getExternalStorageDirectory() + "/crop.png");
					return;
				} catch (Exception localException1) {
					Toast.makeText(activity, getString(R.string.abnormal), Toast.LENGTH_SHORT).show();
					openByMode();
					return;
				}
			}
		}
		// Reached only by a break in cases 3 and 4; every other case returns before this.
		activity.finish();
	}

	
    public void onBackPressed() {
        super.onBackPressed();

        // super.onBackPressed runs first, yet the cleanup below still runs in the same call: the
        // two crop-to-avatar modes remove their _tmp and _stmp files.
        if (this.mode == 11 || this.mode == 12) {
        	String tmpPath = DataManager.userDataDir + "person/" + OfflineService.instance.getModel().selfManager.getUserInfo().getMoloid()
					+ "/" + OfflineService.instance.getModel().selfManager.getUserInfo().getMoloid() + "_tmp";
              String stmpPath = DataManager.userDataDir + "person/" + OfflineService.instance.getModel().selfManager.getUserInfo().getMoloid()
    					+ "/" + OfflineService.instance.getModel().selfManager.getUserInfo().getMoloid() + "_stmp";

              AppUtils.deletePath(tmpPath);
              AppUtils.deletePath(stmpPath);
        }
      
        if (this.mode == 14 || this.mode == 15) {
        	// The screen-sized crop modes remove the image saved at the AppConfig.password path.
        	AppUtils.deletePath(AppConfig.password);
        }
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = this;

		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
			{
				// Any exception from setting the hardware acceleration flag is ignored.
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			}
        } catch (Exception e) {
        	
        }
		this.service = (MessageController) OfflineService.injector.getController(MessageController.class);
		this.rootView = (FrameLayout) this.activity.getLayoutInflater().inflate(R.layout.multimediadetailactivity, null);
		this.controlLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_control);
		this.imageView = (OScaleImageView) this.rootView.findViewById(R.id.img_trans);
		this.transPhotoButton = (Button) this.rootView.findViewById(R.id.btn_TransPhoto);
		this.transPhotoButton.setOnClickListener(this.transClickListener);
		this.loadingBar = (ProgressBar) this.rootView.findViewById(R.id.pb_loading);
		
		
		this.setView(this.rootView);
		this.screenHeight = OfflineService.displayMetrics.heightPixels;
		this.screenWidth = OfflineService.displayMetrics.widthPixels;

		Bundle bundle = this.getIntent().getExtras();

		// Without extras the flow is never started and chatRoom stays null.
		if (bundle != null) {
			this.mode = bundle.getInt("Type");
			String chatRoomID = bundle.getString("roomID");
			this.chatRoom = OfflineService.instance.getModel().chatManager.getChatRoom(chatRoomID);
			this.openByMode();
		}
	}
}
