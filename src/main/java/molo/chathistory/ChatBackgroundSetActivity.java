/*
 * Lets the user pick one of nine preset chat backgrounds, either as the global default or for one
 * room, depending on the "caller" extra. onCreate builds the grid adapter from nine thumbnails
 * plus a parallel list of presence flags. onResume registers the activity as a listener on the
 * player manager and posts message 11023, and onActionB marks the stored choice in the grid.
 * onActionC writes the grid's selected index back to the setting or the room and clears the
 * loading indicator that sendBackgroundRequest shows.
 */
package molo.chathistory;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import gs.molo.moloapp.controller.ControllerListener;
import gs.molo.moloapp.controller.MessageController;
import gs.molo.moloapp.presenter.view.MessageActionView;
import gs.molo.moloapp.util.MessageFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import molo.DataStructure.ChatRoomState;
import molo.app.util.AppConfig;
import molo.app.util.AppUtils;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.moloProcActivity;
import molo.setting.BackgroundSetting;

public class ChatBackgroundSetActivity extends moloProcActivity implements MessageActionView, ControllerListener   {

	/**
	 * 0 selects the global setting; 1 and 2 select a room's own background and are handled alike
	 * by onActionB and onActionC. With any other value both switches do nothing.
	 */
	int caller;
	ChatBackgroundSetActivity  activity;
	
	Bitmap[] previewBitmaps;
	/**
	 * Index-aligned with previewBitmaps: entry i tells whether the file for preview i is present.
	 */
	List existFlags;
	public ChatBackgroundAdapter adapter;
	GridView backgroundGrid;
	
	Button saveButton;
	LinearLayout contentView;
	private MessageController eventManager;
	
	final void sendBackgroundRequest(){
		// The indicator stays up until dismissLoading runs, which onBackgroundSet and onActionC
		// both do.
		showLoading();
		Message msg = MessageFactory.createMessage(11024);
		
		OfflineService.model.postMessage(msg);
	}
	
	/**
	 * Settings changed elsewhere: reads the stored background selection again, as onResume does.
	 */
	public final void refreshBackgrounds(){
		OfflineService.model.postMessage(MessageFactory.createMessage(11023));
	}
	
	public final void onBackgroundSet(){
		Toast.makeText(activity, OfflineService.instance.getString(R.string.background_setted), Toast.LENGTH_SHORT).show();
		dismissLoading();
	}
	
	@Override
	public final void onActionB(ChatRoomState room) {
		switch(caller){
		case 0:
			// The global setting holds the index as decimal text, so "4" selects grid cell 4;
			// non-numeric text makes Integer.valueOf throw NumberFormatException.
			adapter.selectedIndex=Integer.valueOf(OfflineService.getModel().handlerDispatcher.dataStore.getSetting8());
			break;			
		case 1:
		case 2:
			BackgroundSetting bgSetting=(BackgroundSetting) AppUtils.gson.fromJson(room.getBackground(), BackgroundSetting.class);
			// Takes the last path segment and drops ".png": "bg/3.png" gives "3.png", then "3", so
			// cell 3 is selected.
			adapter.selectedIndex=Integer.valueOf(bgSetting.backgroundPath.split("/")[bgSetting.backgroundPath.split("/").length-1].replace(".png", ""));
			break;			
		}			
		// Runs for every caller value, so the grid always redraws with the current highlight.
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public final void onActionC(ChatRoomState room) {
		// The index is stored as its decimal text, so 5 becomes "5", the same form onActionB
		// parses back.
		String selectedFile  ="" + adapter.selectedIndex;
		
		switch(caller){
		case 0:
			OfflineService.getModel().chatManager.saveNotifySetting(selectedFile);
			break;			
		case 1:
			room.setBackgroundFile(selectedFile );
			Toast.makeText(activity,  OfflineService.instance.getString(R.string.background_setted), Toast.LENGTH_SHORT).show();			
			break;
		case 2:
			room.setBackgroundFile(selectedFile );
			Toast.makeText(activity,  OfflineService.instance.getString(R.string.background_setted), Toast.LENGTH_SHORT).show();		
			break;
		}		
		// Runs for every caller value and closes the indicator shown by sendBackgroundRequest.
		dismissLoading();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		activity = this;
		
		eventManager = (MessageController) OfflineService.injector.getController(MessageController.class);
		Bundle extras = getIntent().getExtras();
		// The launching intent must carry extras; getExtras returns null otherwise and this line
		// throws.
		caller = extras.getInt("caller");
		
		contentView = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.set_background_panel, null);
		
		TextView title = (TextView) contentView.findViewById(R.id.tv_title);
		title.setText(OfflineService.instance.getString(R.string.choose_Background));
		
		saveButton =(Button) contentView.findViewById(R.id.btn_SaveBackGound);
		saveButton.setOnClickListener(new ChatBackgroundSetCloseListener(this));
		
		// Nine thumbnails; a grid position equals the array index, which is the value saved as the
		// selection.
		previewBitmaps=new Bitmap[]{
			AppUtils.loadThumbnail(R.drawable.img_bg_preview_00),
			AppUtils.loadThumbnail(R.drawable.img_bg_preview_01),
			AppUtils.loadThumbnail(R.drawable.img_bg_preview_02),
			AppUtils.loadThumbnail(R.drawable.img_bg_preview_03),
			AppUtils.loadThumbnail(R.drawable.img_bg_preview_04),
			AppUtils.loadThumbnail(R.drawable.img_bg_preview_05),
			AppUtils.loadThumbnail(R.drawable.img_bg_preview_06),
			AppUtils.loadThumbnail(R.drawable.img_bg_preview_07),
			AppUtils.loadThumbnail(R.drawable.img_bg_preview_08)
		};
		
		
		existFlags=new ArrayList();
		
		File preViewFolder = new File(AppConfig.sessionKey);
    	// mkdir creates only the last directory level and returns false, without throwing, when
    	// the parent is missing.
    	if(!preViewFolder.exists()){
    		preViewFolder.mkdir();
    	}		
		
		// Index 0 is always marked as present.
		existFlags.add(true);
		
		for(int i=1;i<previewBitmaps.length;i++){
			// The name is the sessionKey string with the index appended directly, so index 3
			// checks sessionKey + "3".
			File bgFile = new File(AppConfig.sessionKey + i);
			if(bgFile.exists()){
				existFlags.add(true);
			}else{
				existFlags.add(false);
			}
		}

		adapter  = new ChatBackgroundAdapter(activity, previewBitmaps, existFlags);
		
		backgroundGrid  = (GridView) contentView.findViewById(R.id.gv_BackGround);
		backgroundGrid.setAdapter(adapter);
		
		setView(contentView);	
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		// Pairs with addListener in onResume, so the activity does not stay registered while
		// paused.
		this.eventManager.getPlayerManager().removeListener(this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		this.eventManager.getPlayerManager().addListener(this);
		
		Message msg = MessageFactory.createMessage(11023);
		
		// Posted on every resume, so returning to the screen reads the stored selection again.
		OfflineService.model.postMessage(msg);
	}
}
