/*
 * Shows photos full screen in a pager, starting at the position given in the intent. It works over
 * the selected paths when RecordNowAlbum is PhotoActivity.ALL_ALBUMS, or otherwise over the one
 * album picked by that index. It asks RoomLoader to load on create and is registered with the
 * photo browse store between resume and pause, and deliver takes the album list and builds the
 * pager adapter, counter and checkbox. On back, paths in pendingRemovals are dropped from
 * selectedPaths, and the list and the current position are set as the result.
 */
package molo.molophotobrowse.photo;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

public class MyViewPagerActivity extends moloActivity
  implements ListCallback, DismissListener {
	
    public Dialog dialog;

    /**
     * Overwritten in onCreate from the RecordNowAlbum extra; ALL_ALBUMS (-2) selects the
     * selected-paths view, and any other value is used as an index into albums.
     */
    public int recordNowAlbum = -3;
    
    /**
     * Maps a path to its MediaInfo; deliver fills it only in the ALL_ALBUMS case, so that a
     * selected path can be turned back into its item.
     */
    public HashMap mediaByPath;

    public MyViewPager viewPager;

    public ArrayList albums;

    public AlbumInfo album;
    
    public MyViewPagerActivity activity;

    /**
     * Paths still listed in selectedPaths but left out of the counter; removePendingSelections
     * takes them out of selectedPaths.
     */
    public ArrayList pendingRemovals;

    private PhotoPagerAdapter pagerAdapter;
    
    public ImageSizing imageLoader;

    int savedPosition = -1;

    public int position = -1;
    
    private RoomLoader mediaManager;
    
    private TextView positionText;
    
    private TextView selectText;
    
    private FrameLayout selectLayout;
    
    private Button sendButton;
    
    private ImageView checkbox;
    
    ArrayList selectedPaths;

    ViewPager.OnPageChangeListener pageListener = new PageChangeListener(this);
    
    View.OnClickListener sendListener = new SendClickListener(this);
    
    /**
     * Removes the first occurrence of each pending path from selectedPaths; onBackPressed calls it
     * before putting the list in the result.
     */
    public final void removePendingSelections() {
        for (int i = 0; i < this.pendingRemovals.size(); i++) {
            selectedPaths.remove(pendingRemovals.get(i));
        }
    }
    
    public final void updateCheckbox(int position) {
        if (PhotoListActivity.mediaType == 1) {
            
            if (recordNowAlbum == PhotoActivity.ALL_ALBUMS) {
                // In the ALL_ALBUMS view the page index addresses selectedPaths, so the MediaInfo
                // is found by path; a path missing from mediaByPath throws NullPointerException.
                if (((MediaInfo) mediaByPath.get(this.selectedPaths.get(position))).selected) {
                    checkbox.setImageResource(R.drawable.imagedetail_top_select_btn_down);
                } else {
                    checkbox.setImageResource(R.drawable.imagedetail_top_select_btn_normal);
                }
            } else {
                // Otherwise the page index is the thumbnail's index within the album.
                if (((MediaInfo) album.thumbnails.get(position)).selected) {
                    checkbox.setImageResource(R.drawable.imagedetail_top_select_btn_down);
                } else {
                    checkbox.setImageResource(R.drawable.imagedetail_top_select_btn_normal);
                }
            }
        }
    }

	@Override
	public final void deliver(ArrayList albums) {
		this.albums = albums;
		
		if (recordNowAlbum == PhotoActivity.ALL_ALBUMS) {
			
			for (int i=0; i<this.albums.size(); i++) {
				for (int j=0; j<((AlbumInfo)this.albums.get(i)).mediaItems.size(); j++) {
					// Only items listed by index in an album's mediaItems are mapped, keyed by
					// path; when two items share a path, the later album's item wins.
					mediaByPath.put(((MediaInfo)((AlbumInfo)this.albums.get(i)).thumbnails.get((Integer) ((AlbumInfo)this.albums.get(i)).mediaItems.get(j))).path, ((AlbumInfo)this.albums.get(i)).thumbnails.get((Integer) ((AlbumInfo)this.albums.get(i)).mediaItems.get(j)));
				}
			}
			
			pagerAdapter = new PhotoPagerAdapter(this, pendingRemovals, selectedPaths);
		} else {
			this.album = ((AlbumInfo)this.albums.get(recordNowAlbum));
			pagerAdapter = new PhotoPagerAdapter(this, album, selectedPaths);
		}
		
		// The counter and checkbox are drawn for the opening page directly, because the page
		// listener is not attached until below.
		updateCounter(position);
		updateCheckbox(position);
		
		if (recordNowAlbum == 1) {
			selectLayout.setVisibility(View.VISIBLE);
			updateCounter(position);
		}
		
		viewPager.setOnPageChangeListener(pageListener);
		
		viewPager.setAdapter(pagerAdapter);
		
		viewPager.setCurrentItem(position);
		
		pagerAdapter.notifyDataSetChanged();
		
	}
	
	public final void updateCounter(int position) {

		// Hidden when nothing is selected or mediaType is 0; otherwise the shown count leaves out
		// pending removals, so 5 selected with 2 pending shows 3.
		if (selectedPaths.size() == 0 || PhotoListActivity.mediaType == 0) {
			selectLayout.setVisibility(View.INVISIBLE);
		} else {
			selectLayout.setVisibility(View.VISIBLE);
			selectText.setText(selectedPaths.size() - pendingRemovals.size() + "");
		}
		
		if (recordNowAlbum == PhotoActivity.ALL_ALBUMS) {
			// One-based page counter: page index 0 of 12 selected paths shows 1/12, and an album
			// view uses album.position as the total.
			positionText.setText(" " + (position + 1) + "/" + selectedPaths.size() + " ");
		} else {
			positionText.setText(" " + (position + 1) + "/" + album.position + " ");
		}
	}
	
	@Override
	public void dialogDissmiss() {
		dialog.dismiss();
	}
	
    public void onBackPressed() {
        RoomLoader.requestCollect(albums);
        // Pending removals are applied first so the returned list leaves them out; the extra keys
        // match those PhotoActivity.onActivityResult reads.
        removePendingSelections();
        Intent intent = getIntent();
        intent.putStringArrayListExtra("MEDIA_SELECT_PATH_LIST", selectedPaths);
        intent.putExtra("PrePosition", position);
        // Result code 0, set on the intent that started this activity.
        activity.setResult(0, intent);
        super.onBackPressed();
    }
    
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Hardware acceleration is requested from Honeycomb on, and any exception is
                // ignored so the window keeps its default rendering.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch(Exception e) {}
        
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.zoom_image);
        
        activity = this;
        imageLoader = new ImageSizing ( this );
        
        positionText = (TextView) findViewById(R.id.tv_albumNumber);
        selectText = (TextView) findViewById(R.id.tv_selectNumber);
        selectLayout = (FrameLayout) findViewById(R.id.fl_selectLayout);
        
        viewPager = (MyViewPager) findViewById(R.id.vp_myViewPager);
        
        sendButton = (Button) findViewById(R.id.btn_send);
        checkbox = (ImageView) findViewById(R.id.iv_checkbox);
        
        sendButton.setOnClickListener(sendListener);
              
        Bundle extras = getIntent().getExtras();
        
        // Missing extras give position 0 and RecordNowAlbum 0, while a missing
        // MEDIA_SELECT_PATH_LIST leaves selectedPaths null.
        position = extras.getInt("position", 0);
        recordNowAlbum = extras.getInt("RecordNowAlbum");
        selectedPaths = extras.getStringArrayList("MEDIA_SELECT_PATH_LIST");
        
        dialog = new Dialog(this, R.style.dialog);
        mediaByPath = new HashMap();
        pendingRemovals = new ArrayList();
        
        mediaManager = OfflineService.injector.getPhotoController().getPhotoBrowseStore();
        
        RoomLoader.requestLoad();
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
