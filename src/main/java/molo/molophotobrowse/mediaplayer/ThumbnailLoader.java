/*
 * Runs on one of the adapter's worker threads to get a video thumbnail for one path: a bitmap
 * already in VideoActivity.bitmapCache is reused, otherwise a mini-kind frame is decoded and
 * scaled to 100 by 100. The result is stored in the bitmap field, and a ThumbnailUpdater posted to
 * the handler applies it on the handler's thread.
 */
package molo.molophotobrowse.mediaplayer;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.provider.MediaStore;
import android.widget.ImageView;

public final class ThumbnailLoader implements Runnable {
    final ThumbnailGridAdapter adapter;
    String path;
    Handler handler;
    Bitmap bitmap;
    ImageView imageView;
    ImageView overlay;
    Runnable postUpdate;
    int position;
    
    public ThumbnailLoader(ThumbnailGridAdapter thumbnailGridAdapter, int position, String path, Handler handler, ImageView image, ImageView play) {
        this.adapter = thumbnailGridAdapter;
        this.position = position;
        this.postUpdate = new ThumbnailUpdater(this);
        this.path = path;
        this.handler = handler;
        this.imageView = image;
        this.overlay = play;
    }

    @Override
    public final void run() {
        String path = this.path;
        Bitmap bitmap = (Bitmap) VideoActivity.bitmapCache.get(path);
        if (bitmap == null) {
            bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, 100, 100, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            // A failed decode leaves bitmap null and is not cached, so the next request for this
            // path tries again.
            if (bitmap != null)
                VideoActivity.bitmapCache.put(path, bitmap);
        }
        this.bitmap = bitmap;
        handler.post(postUpdate);
    }
}
