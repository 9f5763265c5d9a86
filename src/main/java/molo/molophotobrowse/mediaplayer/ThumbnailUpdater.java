package molo.molophotobrowse.mediaplayer;

import android.view.View;

import molo.appr.R;

/**
 * Runs on the UI thread to apply a loaded thumbnail and record it in the adapter's cache lists.
 */
final class ThumbnailUpdater implements Runnable {
    final ThumbnailLoader loader;

    ThumbnailUpdater(ThumbnailLoader thumbnailLoader) {
        loader = thumbnailLoader;
    }

    @Override
    public final void run() {
        // Reads the view's current tag, so if the cell was recycled meanwhile the bitmap is
        // recorded under the newer position.
        int position = ((Integer) loader.imageView.getTag()).intValue();
        
        if (loader.bitmap != null) {
            
            loader.imageView.setImageBitmap(loader.bitmap);
            loader.overlay.setVisibility(View.VISIBLE);
            loader.adapter.loadedPositions.add(position);
            loader.adapter.loadedBitmaps.add(loader.bitmap);
        } else {
            // Failed loads are not cached, so the next getView for this position retries.
            loader.imageView.setImageResource(R.drawable.icon_img_error);
        }
    }
}
