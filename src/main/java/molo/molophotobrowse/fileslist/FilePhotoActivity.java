/*
 * Shows a full-screen preview of one image whose path arrives in the "path" extra. The send bar is
 * shown unless the "isSend" extra is false. Its button hands the path back through
 * FilePhotoConfirmListener with result code 1.
 */
package molo.molophotobrowse.fileslist;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import molo.appr.R;
import molo.appr.moloActivity;
import molo.gallery.OScaleImageView;
import molo.gui.image.AvatarImageLoader;

public class FilePhotoActivity extends moloActivity{

	FilePhotoActivity activity;
	FrameLayout rootLayout;
	OScaleImageView photoView;
	String path;
	Button sendButton;
	//是否是預覽並發送
	boolean isSend = true;
	
	private AvatarImageLoader imageLoader;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			// Hardware acceleration is requested only from API 11, and any failure while setting
			// the flag is ignored.
			if (Build.VERSION.SDK_INT >= 11) {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			}
		} catch (Exception e) {
		}

		activity = this;
		
		imageLoader = new AvatarImageLoader(activity);
		
		rootLayout = (FrameLayout)activity.getLayoutInflater().inflate(R.layout.filephoto_activity, null);
		
		sendButton = (Button)rootLayout.findViewById(R.id.btn_send);
		photoView = (OScaleImageView)rootLayout.findViewById(R.id.iv_photo);
		FrameLayout sendLayout = (FrameLayout)rootLayout.findViewById(R.id.fl_sendLayout);
		sendButton.setOnClickListener(sendClickListener);
	
		setView(rootLayout);
		
		Intent it = activity.getIntent();
		Bundle b = it.getExtras();
		
		path = b.getString("path");
		isSend = b.getBoolean("isSend", true);
		
		if(isSend){
			sendLayout.setVisibility(View.VISIBLE);
		}
		
		if(path == null){
			activity.finish();
		}
		
		// The image is drawn into the zoomable view by the avatar loader, straight from the file
		// path.
		imageLoader.loadPersonDefaultAvatar(path, photoView);
	}
	
	/**
	 * Field initializers run when the activity is constructed, before onCreate, so this listener
	 * already exists when onCreate attaches it to the send button.
	 */
	View.OnClickListener sendClickListener = new FilePhotoConfirmListener(this);
}
