/*
 * Fills a grid with video thumbnails for one album, taken by index from the VideoActivity's
 * albums. Bitmaps already loaded are kept in two paired lists that ThumbnailUpdater appends to;
 * any other cell gets a ThumbnailLoader queued on a pool of three threads, which posts its result
 * back through handler. Each image view's tag holds the position it shows, and both the click
 * listener and the updater read it.
 */
package molo.molophotobrowse.mediaplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.molophotobrowse.AlbumInfo;
import molo.molophotobrowse.MediaInfo;

public final class ThumbnailGridAdapter extends BaseAdapter {
    
    VideoActivity activity;
    
    View.OnClickListener clickListener;
    
    AlbumInfo album;
    
    /**
     * Paired lists: the bitmap at index i belongs to the position at index i, so they are added to
     * and removed from together.
     */
    List loadedPositions;
    List loadedBitmaps;
    
    private ExecutorService executor;
    
    private Handler handler;

    private LayoutInflater inflater;
    
    RelativeLayout.LayoutParams itemLayoutParams;
    
    public ThumbnailGridAdapter(Context context, int position) {
        
        clickListener = new ThumbnailClickListener(this);
        
        activity = (VideoActivity) context;
        
        album = (AlbumInfo) activity.albums.get(position);
        
        // Bound to the looper of the thread that builds the adapter, so posted updates run on that
        // thread.
        handler = new Handler();
        
        loadedPositions = new ArrayList();
        loadedBitmaps = new ArrayList();
        
        inflater = LayoutInflater.from(context);
        
        executor = Executors.newFixedThreadPool(3);
        
        // Square cells one third of the screen wide; for example, a 1080-pixel screen gives 360 by
        // 360.
        itemLayoutParams = new RelativeLayout.LayoutParams(OfflineService.screenWidth / 3, OfflineService.screenWidth / 3);
    }

    @Override
    public final int getCount() {
        // The count comes from album.position, not thumbnails.size(), so thumbnails must hold at
        // least that many entries.
        return album.position;
    }

    @Override
    public final Object getItem(int position) {
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(final int position, View view, ViewGroup parent) {
        
        ThumbnailHolder holder;
        
        if (view == null) {
            view = inflater.inflate(R.layout.gridview_item, parent, false);
            holder = new ThumbnailHolder(this, view);
            view.setTag(holder);
        } else {
            holder = (ThumbnailHolder) view.getTag();
            holder.image.setImageDrawable(null);
            holder.playIcon.setVisibility(View.INVISIBLE);
        }
        
        // keep the cache at about 100 entries
        if (!loadedPositions.contains(position) && loadedPositions.size() > 100) {
            // drop the oldest cached entry
            loadedPositions.remove(0);
            // Eviction happens only while binding an uncached position with more than 100 entries;
            // since loads add entries asynchronously, the lists can exceed 100 between calls.
            loadedBitmaps.remove(0);
        }
        
        // bitmap is in list
        if (loadedPositions.contains(position)) {
            
            if (loadedBitmaps.get(loadedPositions.indexOf(position)) == null) {
                holder.image.setImageResource(R.drawable.icon_gary_cancel);
            } else {
                // indexOf returns the first match, so if two loads for one position both finished,
                // the older entry is used.
                holder.image.setImageBitmap((Bitmap) loadedBitmaps.get(loadedPositions.indexOf(position)));
                holder.playIcon.setVisibility(View.VISIBLE);
            }
            
        } else { // bitmap is not in list, load the thumbnail in the background
            
            String path = ((MediaInfo) this.album.thumbnails.get(position)).path;
            
            executor.execute(new ThumbnailLoader(this, position, path, handler, holder.image, holder.playIcon));
        }
        
        // getView and the posted update both run on the main thread, so this tag is set before the
        // loader's update can compare it.
        holder.image.setTag(position);
        
        return view;
    }

}
