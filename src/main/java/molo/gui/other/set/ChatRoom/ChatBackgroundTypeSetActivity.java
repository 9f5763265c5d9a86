/*
 * Offers three ways to set a chat background (default, camera, gallery) and turns image results
 * into a background message posted to the shared model. Camera and gallery both pass through the
 * file at AppConfig.password. The camera saves a photo there (request 12), then
 * MultimediaDetailActivity with Type 15 edits it (request 10), while a gallery pick returns as 9.
 * Each finished image is posted as message 11022 together with backgroundSetCaller, which onCreate
 * reads from the launching intent.
 */
package molo.gui.other.set.ChatRoom;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import gs.molo.moloapp.controller.MessageController;
import gs.molo.moloapp.util.MessageFactory;

import java.io.File;

import molo.app.util.AppConfig;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.moloActivity;
import molo.gallery.MultimediaDetailActivity;
import molo.util.MoloUtils;

public class ChatBackgroundTypeSetActivity extends moloActivity {
	
	/* 共用變數 */
	Activity activity;
	LinearLayout panel;
	Button defaultButton;
	Button cameraButton;
	Button galleryButton;
	
	/* 接收圖庫參數 */
	File tempFile;
	private MessageController backgroundHelper;
	
	/* 捕捉點選的對象用 */
	int backgroundSetCaller = 0;

	
	/* 建立視窗的方法 */
	
	public final void showSetSuccessToast(){
		Toast.makeText(activity,
				activity.getString(R.string.background_setted),
				Toast.LENGTH_SHORT).show();
	}
	
	/* 背景操作用的callback */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("","對話背景-選取圖庫回來  requestCode:"+requestCode+" /resultCode:"+resultCode);
		switch(requestCode){
						
		// 當選擇圖庫內文件
		case 9:	
			if(resultCode == RESULT_OK){
				/* 讀取圖片 */
				Bitmap bitmap2;
				// The picked image is read back from the shared path, not from the returned
				// intent, so data is not touched in this case.
				bitmap2 = MoloUtils.loadBitmap(AppConfig.password);
	    		Message newMsg2 = MessageFactory.createMessage(
	    				11022, backgroundSetCaller, bitmap2);
	    		OfflineService.model.postMessage(newMsg2);
			}
			break;
			
		// 當圖庫編輯圖像完成後
		case 10:
			if(resultCode == RESULT_OK){
				Bitmap bitmap3;
				bitmap3 = MoloUtils.loadBitmap(AppConfig.password);
	    		Message newMsg3 = MessageFactory.createMessage(
	    				11022, backgroundSetCaller, bitmap3);
	    		OfflineService.model.postMessage(newMsg3);
			}else{
				// On a cancelled edit the file at the shared path is deleted.
				tempFile = new File(AppConfig.password);
	    		if(tempFile.exists())tempFile.delete();
			}
			break;
			
		// 當攝影影像裁剪後
		case 11:
			/* 刪除暫存檔 */
			tempFile = new File(AppConfig.password);
    		if(tempFile.exists())tempFile.delete();
			if(resultCode == RESULT_OK){
				Bundle extras = data.getExtras();
                Bitmap photo = extras.getParcelable("data");
				Message newMsg = MessageFactory.createMessage(
						11022, backgroundSetCaller, photo);
				OfflineService.model.postMessage(newMsg);
			}
			break;
		// 當攝影影像存檔後
		case 12:
			if(resultCode == RESULT_OK){
				// A saved camera photo is handed to MultimediaDetailActivity with Type 15, and its
				// result comes back here as request code 10.
				Intent intent = new Intent();
				intent.setClass(activity,MultimediaDetailActivity.class);
				intent.putExtra("Type", 15);
				activity.startActivityForResult(intent , 10);
			}
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		
		backgroundHelper = 
				OfflineService.injector.getController(MessageController.class);
		
		// getExtras() must be non-null, so the launcher has to supply BackGroundSetCaller, as
		// OpenBackgroundTypeListener does with 0.
		backgroundSetCaller = getIntent().getExtras().getInt("BackGroundSetCaller");
		
		/* 宣告介面 */
		panel = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.set_background_type_panel, null);
		((TextView)panel.findViewById(R.id.tv_title)).setText(
				OfflineService.instance.getString(R.string.title_SetChatBackgroundType));
		defaultButton = (Button) panel.findViewById(R.id.btn_Back_Default);
		cameraButton = (Button) panel.findViewById(R.id.btn_Back_Camera);
		galleryButton = (Button) panel.findViewById(R.id.btn_Back_Gallery);

		/* 設定監聽器 */
		defaultButton.setOnClickListener(new OpenBackgroundSetListener(this));
		cameraButton.setOnClickListener(new CameraCaptureListener(this));
		galleryButton.setOnClickListener(new GalleryPickListener(this));

		setView(panel);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
