/*
 * Album screen for picking a video. onCreate builds the views, a byte-sized thumbnail cache and a
 * main-thread handler, then posts a message built by MessageFactory to OfflineService.model.
 * Between onResume and onDestroy the activity listens on the video browse handler, and deliver,
 * its ListCallback method, receives the album list. deliver fills the list, wires album taps and
 * starts a thread that generates thumbnails and signals the handler. Tapping an album swaps the
 * list for the photo grid; cancel or back swaps it back, and pressing again leaves.
 */
package molo.molophotobrowse.mediaplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import gs.molo.moloapp.room.RoomCollector;
import gs.molo.moloapp.callback.list.ListCallback;
import gs.molo.moloapp.util.MessageFactory;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.gui.image.ImageSizing;
import molo.molophotobrowse.AlbumInfo;
import molo.molophotobrowse.photo.ThumbnailLoader;

public class VideoActivity extends Activity implements ListCallback {

	RoomCollector dataManager;
	Handler handler;
	/**
	 * Untyped list of AlbumInfo, assigned in deliver and read by ThumbnailLoaderRunnable on its
	 * worker thread.
	 */
	public ArrayList albums;
	GridView photoGrid;
	ListView albumList;
	AlbumAdapter albumAdapter;
	ThumbnailGridAdapter gridAdapter;
	/**
	 * Static so ThumbnailLoaderRunnable can reach it without an instance; each onCreate replaces
	 * it with a new cache.
	 */
	public static LruCache bitmapCache;
	ThumbnailLoader photoHelper;
	public ImageSizing loadingDialog;
	private LinearLayout registeredLayout;

	View.OnClickListener cancelListener = new CancelClickListener(this);

	AdapterView.OnItemClickListener itemClickListener = new AlbumItemClickListener(
			this);

	@Override
	public final void deliver(ArrayList paramArrayList) {
		this.albums = paramArrayList;
		// Only the first album's count is checked. When it has no items, the empty-state layout is
		// shown and neither the adapter nor the thumbnail thread is set up.
		int count = ((AlbumInfo) this.albums.get(0)).thumbnails.size();
		if (count == 0) {
			registeredLayout.setVisibility(View.VISIBLE);
			return;
		}
		this.albumAdapter = new AlbumAdapter(this);
		albumList.setOnItemClickListener(itemClickListener);
		albumList.setAdapter(albumAdapter);
		// Thumbnails are generated off the main thread, and results come back as handler messages
		// handled by AlbumLoadHandlerCallback.
		new Thread(thumbnailRunnable).start();
	}

	/**
	 * Built at construction like the other listener fields, so it already exists when deliver
	 * starts it.
	 */
	Runnable thumbnailRunnable = new ThumbnailLoaderRunnable(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent paramAnonymousIntent) {
		super.onActivityResult(requestCode, resultCode, paramAnonymousIntent);
		// Result code 1, the code MediaPlayViewActivity returns along with a path, is passed on as
		// result 0 with the same intent, and this screen closes as well.
		if (resultCode == 1) {
			setResult(0, paramAnonymousIntent);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// From the grid, back returns to the album list just as the cancel label does; from the
		// list it leaves normally.
		if (this.albumList.getVisibility() == View.INVISIBLE) {
			this.albumList.setVisibility(View.VISIBLE);
			this.photoGrid.setVisibility(View.INVISIBLE);
			this.albumList.setAdapter(this.albumAdapter);
			return;
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_list_activity);

		try {
			// Hardware acceleration exists from API 11 on; any exception from setting the flag is
			// swallowed and the window keeps its defaults.
			if (Build.VERSION.SDK_INT >= 11)
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		} catch (Exception localException1) {
		}

		this.loadingDialog = new ImageSizing(this);
		// The browse handler is fetched here, but the activity only listens to it between onResume
		// and onDestroy.
		this.dataManager = OfflineService.injector.getPhotoController().getVideoBrowseHandler();
		Message myMessage = MessageFactory.createMessage(23009, this, 23002);
		OfflineService.model.postMessage(myMessage);
		registeredLayout = (LinearLayout) findViewById(R.id.ll_registedLayout);
		RelativeLayout sendBottomLayout = (RelativeLayout) findViewById(R.id.rl_bottomLayout);
		FrameLayout sendLayout = (FrameLayout) findViewById(R.id.fl_sendLayout);
		sendLayout.setVisibility(View.GONE);
		sendBottomLayout.setVisibility(View.GONE);

		TextView albumTitle = (TextView) findViewById(R.id.tv_albumTitle);
		TextView cancelButton = (TextView) findViewById(R.id.tv_cancel);
		TextView tipText = (TextView) findViewById(R.id.textView1);

		tipText.setText(getString(R.string.no_movie));
		albumTitle.setText(getString(R.string.movie));
		cancelButton.setOnClickListener(cancelListener);

		this.albumList = ((ListView) findViewById(R.id.lv_listView));
		this.photoGrid = ((GridView) findViewById(R.id.gv_photoGirdView));

		// One sixth of the max heap, in bytes, to match the byte-based sizeOf; a 96 MB heap gives
		// a 16 MB cache.
		int cacheSize = (int) Runtime.getRuntime().maxMemory() / 6;

		bitmapCache = new ThumbnailBitmapCache(this, cacheSize);
		this.photoHelper = new ThumbnailLoader();
		// Created on the main thread, so messages from the thumbnail thread are handled by
		// AlbumLoadHandlerCallback on that thread.
		this.handler = new Handler(new AlbumLoadHandlerCallback(this));

	}

	@Override
	protected void onDestroy() {
		// Undoes the addListener call made in onResume.
		this.dataManager.removeListener(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.dataManager.addListener(this);
	}

}
