/*
 * Shows a grid of photos either for one album, picked by the album extra as an index into albums,
 * or for the selected paths when that index is ALL_ALBUMS. Album mode uses a PhotoGridAdapter that
 * is also the grid's scroll listener, while the selected view uses a SelectedPhotoGridAdapter and
 * mediaByPath. goBack either returns from the selected view to the last album shown, or hands
 * selectedPaths back to the caller and finishes. Results under request code 1 replace
 * selectedPaths, then either finish with result 1 or refresh the current grid.
 */
package molo.molophotobrowse.photo;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gs.molo.moloapp.controller.ControllerListener;
import gs.molo.moloapp.room.RoomLoader;
import gs.molo.moloapp.callback.list.ListCallback;

import java.util.ArrayList;
import java.util.HashMap;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.moloActivity;
import molo.gui.image.ImageSizing;
import molo.gui.utils.callback.DismissListener;
import molo.molophotobrowse.AlbumInfo;
import molo.molophotobrowse.MediaInfo;

public class PhotoActivity extends moloActivity implements ListCallback, DismissListener {
	
	/**
	 * Grid position restored by goBack, and updated from the PrePosition result extra.
	 */
	public int previousPosition;
	
	public ArrayList selectedPaths;
	
	public HashMap mediaByPath;

	public ArrayList albums;

	/**
	 * ALL_ALBUMS (-2) means the selected-photos view; any other value indexes albums.
	 */
	public int albumIndex = -1;
	
	/**
	 * Last album index shown; it stays -1 until deliver builds an album view, and goBack tests it
	 * to know whether albumAdapter and currentAlbum exist.
	 */
	private int savedAlbumIndex = -1;
	
	public Dialog dialog;
	
	public AlbumInfo currentAlbum;
	
    public static int viewMode = 0;

    /**
     * Sentinel for the selected-photos view, negative so that it cannot be a valid list index.
     */
    public static int ALL_ALBUMS = -2;
    
    public ImageSizing imageLoader;

    public RoomLoader mediaManager;

    public Handler handler;
    
    private PhotoActivity activity;
    
    SelectedPhotoGridAdapter photoAdapter;
    private PhotoGridAdapter albumAdapter;
    
    private RelativeLayout bottomLayout;
    
    LinearLayout registeredLayout;
    
    TextView titleText;
    
    private TextView cancelText;
    private TextView selectNumberText;
    
    GridView gridView;
    
    private Button sendButton;
    
    Button albumButton;
    Button selectedButton;
    
    private FrameLayout sendLayout;
    private FrameLayout selectLayout;

    View.OnClickListener clickListener = new PhotoActivityClickListener(this);			
    
    /**
     * Maps the path of each item listed in an album's mediaItems to its MediaInfo and returns that
     * same map; the map is not cleared here, so repeated calls add to or overwrite earlier
     * entries.
     */
    final HashMap buildMediaMap() {
    	for (int i = 0; i < albums.size(); i++) {
    		for (int j = 0; j < ((AlbumInfo) albums.get(i)).mediaItems.size(); j++) {
    			mediaByPath.put(
    		    ((MediaInfo) ((AlbumInfo) albums.get(i)).thumbnails
    	                .get((Integer) ((AlbumInfo) albums.get(i)).mediaItems
	                           .get(j))).path,
    	        ((AlbumInfo) albums.get(i)).thumbnails
    	                .get((Integer) ((AlbumInfo) albums.get(i)).mediaItems
            			   .get(j)));
    		}
    	}
    	return mediaByPath;
    }
    
	public final void updateSelectCount() {

		// Hidden for an empty selection or for mediaType 0 or 2; otherwise it shows the selected
		// count, so 4 paths shows 4.
		if (selectedPaths.size() == 0 || PhotoListActivity.mediaType == 0
				|| PhotoListActivity.mediaType == 2) {
			selectLayout.setVisibility(View.INVISIBLE);
		} else {
			selectLayout.setVisibility(View.VISIBLE);
			selectNumberText.setText("" + selectedPaths.size());
		}
	}
	
    @Override
    public final void deliver(ArrayList albums) {
        this.albums = albums;
        photoAdapter = new SelectedPhotoGridAdapter(this);
        if (albumIndex == ALL_ALBUMS) {
            titleText.setText(OfflineService.instance.getString(R.string.selected_img));
            selectedButton.setEnabled(false);
            albumButton.setBackgroundResource(R.drawable.btn_down_bar_album_back_down);
            albumButton.setTextColor(activity.getResources().getColor(R.color.friend_status_color));
            selectedButton.setBackgroundResource(R.drawable.btn_down_bar_select_back_down);
            selectedButton.setTextColor(activity.getResources().getColor(R.color.tab_back_color));
            
            gridView.setVisibility(View.VISIBLE);
            
            buildMediaMap();
            
            gridView.setAdapter(photoAdapter);
            
            updateSelectCount();
            
            // An empty selection swaps the grid for registeredLayout.
            if (selectedPaths.size() == 0) {
                gridView.setVisibility(View.INVISIBLE);
                registeredLayout.setVisibility(View.VISIBLE);
            }
            
        } else {
            // Saved together with currentAlbum and albumAdapter, so a value other than -1 means
            // both are set.
            savedAlbumIndex = albumIndex;
            currentAlbum = (AlbumInfo) albums.get(albumIndex);
            
            albumAdapter = new PhotoGridAdapter(this, currentAlbum);
            
            titleText.setText(currentAlbum.title);
            
            gridView.setVisibility(View.VISIBLE);
            
            gridView.setAdapter(albumAdapter);
            
            // The same adapter also receives the grid's scroll events.
            gridView.setOnScrollListener(albumAdapter);
        }
    }
    
    public final void goBack() {

		// From the selected view, when an album view was built before, switch back to it: refresh
		// and reattach its adapter, scroll to previousPosition, restore the button styles and
		// title, and set albumIndex back to the saved album.
		if (albumIndex == ALL_ALBUMS && savedAlbumIndex != -1) {
			gridView.setVisibility(View.VISIBLE);
			albumAdapter.refreshMediaList();
			gridView.setAdapter(albumAdapter);
			gridView.setSelection(previousPosition);
			registeredLayout.setVisibility(View.INVISIBLE);
			albumButton.setBackgroundResource(R.drawable.btn_down_bar_album_back);
			albumButton.setTextColor(activity.getResources().getColor(R.color.tab_back_color));
			selectedButton.setBackgroundResource(R.drawable.btn_down_bar_select_back);
			selectedButton.setTextColor(activity.getResources().getColor(R.color.friend_status_color));
			titleText.setText(currentAlbum.title);
			albumIndex = savedAlbumIndex;
			selectedButton.setEnabled(true);
			updateSelectCount();
		} else {

			// Otherwise leave: a non-null selection is returned with result code 0, the albums are
			// handed to requestCollect, and the activity finishes.
			if (selectedPaths != null) {

				Intent intent = getIntent();
				intent.putStringArrayListExtra("MEDIA_SELECT_PATH_LIST",
						selectedPaths);

				activity.setResult(0, intent);
			}
			RoomLoader.requestCollect(albums);
			finish();
		}
	}

	@Override
	public void dialogDissmiss() {
		dialog.dismiss();
	}

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.d("debug", "onActivityResult...");
        switch(requestCode) {
            case 1: 
                if (intent != null) {
                    // Without a PrePosition extra, the current value is kept.
                    previousPosition = intent.getIntExtra("PrePosition", previousPosition);
                    selectedPaths.clear();
                    selectedPaths = (ArrayList) intent.getSerializableExtra("MEDIA_SELECT_PATH_LIST");
                }
                
                switch(resultCode) {
                    // Result code 1 forwards the selection to this activity's caller with result
                    // code 1 and finishes.
                    case 1: {
                        Intent resultIntent = new Intent();

                        resultIntent.putStringArrayListExtra("MEDIA_SELECT_PATH_LIST", selectedPaths);
                        
                        activity.setResult(1, resultIntent);

                        finish();
                        break;
                    }
                    default: {
                    	if (albumIndex != ALL_ALBUMS) {
                    		// The scroll runnable is posted to the main-thread handler, so it runs
                    		// after this method returns, once the list has been refreshed and
                    		// notified.
                    		handler.post(new ScrollToPositionRunnable(this));
                    		albumAdapter.refreshMediaList();
                    		albumAdapter.notifyDataSetChanged();
                    	} else {
                    		// In the selected view, the adapter reloads its paths before
                    		// redrawing.
                    		photoAdapter.reloadSelectedPaths();
							photoAdapter.notifyDataSetChanged();
                    	}
                    	// The counter is refreshed in both views.
                    	updateSelectCount();
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, intent);
                break;
        }
    }

    public void onBackPressed() {
    	// Back goes through goBack, so the selected view returns to the album instead of closing.
    	goBack();
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.album_list_activity);
        
        try {
            // Hardware acceleration is requested from Honeycomb on; any failure is ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch(Exception e) {}

        activity = this;

        mediaManager = OfflineService.injector.getPhotoController().getPhotoBrowseStore();
        
        imageLoader = new ImageSizing ( this );
        
        // May be null when the extra is absent; goBack checks for that before returning it.
        selectedPaths = (ArrayList) getIntent().getSerializableExtra("MEDIA_SELECT_PATH_LIST");
        
        // Defaults to album index 0 when no album extra is given.
        albumIndex = getIntent().getIntExtra("album", 0);
        
        RoomLoader.requestLoad();
        
        registeredLayout = (LinearLayout) findViewById(R.id.ll_registedLayout);
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottomLayout);
        sendLayout = (FrameLayout) findViewById(R.id.fl_sendLayout);
        gridView = (GridView) findViewById(R.id.gv_photoGirdView);
        selectNumberText = (TextView) findViewById(R.id.tv_selectNumber);
        selectLayout = (FrameLayout) findViewById(R.id.fl_selectLayout);
        
        titleText = (TextView) findViewById(R.id.tv_albumTitle);

        cancelText = (TextView) findViewById(R.id.tv_cancel);
        sendButton = (Button) findViewById(R.id.btn_send);
        albumButton = (Button) findViewById(R.id.btn_album);
        selectedButton = (Button) findViewById(R.id.btn_selected);
        
        dialog = new Dialog(this, R.style.dialog);

        handler = new Handler();
        
        mediaByPath = new HashMap();
        
        sendButton.setOnClickListener(clickListener);
        cancelText.setOnClickListener(clickListener);
        albumButton.setOnClickListener(clickListener);
        selectedButton.setOnClickListener(clickListener);
        
        // The bottom bar and send button show only when mediaType is 1.
        if (PhotoListActivity.mediaType == 1) {
            bottomLayout.setVisibility(View.VISIBLE);
            sendLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
            sendLayout.setVisibility(View.GONE);
        }
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    protected void onPause() {
        super.onPause();
        // Unregisters what onResume registers, keeping the two calls paired.
        mediaManager.removeListener(this);
    }
    
    protected void onResume() {
        super.onResume();
        mediaManager.addListener((ControllerListener) this);
    }

}
