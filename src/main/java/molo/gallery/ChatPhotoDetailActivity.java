/*
 * Shows a chat room's photos in a swipeable pager with an "n/total" counter and save and share
 * buttons. onCreate builds the views, finds the room from the "roomid" extra and posts a request
 * to the model carrying the room id and the "msgID" message id. The photo list arrives later
 * through onPageChanged, which the message store can only call between onResume (addListener) and
 * onPause (removeListener). The activity owns the current LazyList: it closes the old one when a
 * different list arrives and closes the last one in onDestroy. currentPosition is saved and
 * restored, so a recreated activity keeps its page.
 */
package molo.gallery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import de.greenrobot.dao.query.LazyList;

import gs.molo.moloapp.controller.ControllerListener;
import gs.molo.moloapp.controller.ControllerManager;
import gs.molo.moloapp.controller.MessageController;
import gs.molo.moloapp.presenter.view.PagingView;
import gs.molo.moloapp.room.RoomLoader;
import gs.molo.moloapp.util.MessageFactory;

import java.io.File;

import molo.DataStructure.ChatRoomState;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.moloActivity;

@SuppressLint("InflateParams")
public class ChatPhotoDetailActivity extends moloActivity implements PagingView,ControllerListener{
	public MyViewPager photoPager;
	public Dialog previewDialog;
	/**
	 * -1 means no page chosen yet; onPageChanged then takes the index it is given, otherwise it
	 * keeps this value.
	 */
	public int currentPosition = -1;
	/**
	 * Owned by this activity: closed when replaced in onPageChanged and in onDestroy.
	 */
	public LazyList images;
	public ChatRoomState chatRoom;
	public ChatPhotoAdapter adapter;
	public PreviewCallback callback = new PhotoDetailInterceptListener(this);
	
	MessageController eventBus;
	
	View.OnClickListener saveClickListener = new SaveImageListener(this);
	View.OnClickListener transClickListener = new ShareImageListener(this);
    ViewPager.OnPageChangeListener pageChangeListener = new PhotoPageChangeListener(this);
	int selectedIndex = -1;
	private FrameLayout panel;
	private Button saveButton;
	private Button transButton;
	TextView countText;
	private FrameLayout bottomPanel;
	/**
	 * Read from the "msgID" extra and sent with the request posted in onCreate.
	 */
	private long messageId;
	
	@Override
	public void onPageChanged(final LazyList images, final int index) {
		// The list swap is synchronized so a check-then-close cannot interleave with another call,
		// and the old list is closed only when a different list arrives, never the one being kept.
		synchronized (this) {
			if(this.images == null || this.images.equals(images) == false){
				if(this.images != null){
					this.images.close();	
				}
				this.images = images;	
			}
		}
		// A saved or earlier position wins over the index passed in; e.g. currentPosition -1 and
		// index 4 selects page 4 and shows "5/size", while a restored currentPosition of 2 ignores
		// the index.
		this.currentPosition = this.currentPosition != -1 ? this.currentPosition : index;
		countText.setText(this.currentPosition + 1 + "/" + this.images.size());
		// The adapter is attached again on every delivery, then the page is selected.
		photoPager.setAdapter(adapter);
		photoPager.setCurrentItem(this.currentPosition);
		photoPager.setOnPageChangeListener(pageChangeListener);
	}
	 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 switch (requestCode) {
			case 9:
				// Request 9 passes its result data back to the caller with RESULT_OK and closes
				// this screen.
				ChatPhotoDetailActivity.this.setResult(Activity.RESULT_OK,data);
				ChatPhotoDetailActivity.this.finish();
			case 10:
					// Result code 2 from request 10 carries a saved file path in "savepath"; the
					// media scanner broadcast makes that file appear in the device gallery.
					if(resultCode == 2 ){
						String path = data.getStringExtra("savepath");
						File file = new File(path);
						Uri uri = Uri.fromFile(file);
		        		if (Build.VERSION.SDK_INT >= 24) {
			        		uri = FileProvider.getUriForFile(OfflineService.instance, 
			        				OfflineService.instance.getPackageName() + ".fileprovider", file); 
						}
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
						ControllerManager controllerManager = OfflineService.injector;
						RoomLoader.requestShow(ChatPhotoDetailActivity.this);
					}
				break;
			default:
				break;
			}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception from setting the hardware acceleration flag is ignored, so the screen
		// still opens.
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			}
		} catch (Exception e) {

		}
		this.eventBus = (MessageController) OfflineService.injector.getController(MessageController.class);
		this.panel = (FrameLayout) this.getLayoutInflater().inflate(R.layout.chat_sendimage_preview_panel, null);
		this.setView(this.panel);
		this.countText = (TextView)this.panel.findViewById(R.id.tv_ImageCount);
		this.photoPager = (MyViewPager) this.panel.findViewById(R.id.myviewpager);
		this.saveButton = (Button) this.panel.findViewById(R.id.btn_SaveImage);
		this.transButton = (Button) this.panel.findViewById(R.id.btn_transImage);
		this.bottomPanel = (FrameLayout)this.panel.findViewById(R.id.fl_halfbottom);
		this.saveButton.setOnClickListener(this.saveClickListener);
		this.transButton.setOnClickListener(this.transClickListener);

		this.previewDialog = new Dialog(this, R.style.dialog);

		this.adapter = new ChatPhotoAdapter(this);
		Bundle bundle = ChatPhotoDetailActivity.this.getIntent().getExtras();
		String chatRoomID = bundle.getString("roomid");
		this.messageId = bundle.getLong("msgID");
		this.chatRoom = OfflineService.instance.getModel().chatManager.getChatRoom(chatRoomID);
		
		// Asks the model for this room's photos with message code 11018; the pager is filled only
		// when onPageChanged is called.
		Message postMessage = MessageFactory.createMessage(11018, this.chatRoom.getChatRoomID(), this.messageId);
		OfflineService.model.postMessage(postMessage);

		// The height is read from layout params, so it is the declared value; no layout pass has
		// happened yet in onCreate.
		int panelHeight = this.bottomPanel.getLayoutParams().height;
		this.adapter.setPosition(panelHeight);
		
		Log.d("debug", "onCreate");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops Glide's in-memory image cache when the viewer closes.
		Glide.get(this).clearMemory();
		Log.d("debug", "onDestroy");
	
		if(this.images != null){
			this.images.close();	
			this.images = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with addListener in onResume, so no pages are delivered while the activity is
		// paused.
		this.eventBus.getMessageStore().removeListener(this);
		Log.d("debug", "onPause");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Runs before onResume registers the listener, so the restored page is in place before
		// onPageChanged can use it.
		this.currentPosition = savedInstanceState.getInt("nowPosition");
		Log.d("debug", "onRestoreInstanceState:" + this.currentPosition);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		this.eventBus.getMessageStore().addListener(this);
		
		Log.d("debug", "onResume");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("nowPosition", this.currentPosition);
		Log.d("debug", "onSaveInstanceState:" + this.currentPosition);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.d("debug", "onStart");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d("debug", "onStop");
	}
}
