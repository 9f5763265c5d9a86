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
        // The bitmap is recorded under the position the load was started for, and the cell shows
        // it only while its tag still holds that position (it may have been recycled meanwhile).
        int position = loader.position;
        boolean sameCell = ((Integer) loader.imageView.getTag()).intValue() == position;
        
        if (loader.bitmap != null) {
            
            if (sameCell) {
                loader.imageView.setImageBitmap(loader.bitmap);
                loader.overlay.setVisibility(View.VISIBLE);
            }
            loader.adapter.loadedPositions.add(position);
            loader.adapter.loadedBitmaps.add(loader.bitmap);
        } else if (sameCell) {
            // Failed loads are not cached, so the next getView for this position retries.
            loader.imageView.setImageResource(R.drawable.icon_img_error);
        }
    }
}
