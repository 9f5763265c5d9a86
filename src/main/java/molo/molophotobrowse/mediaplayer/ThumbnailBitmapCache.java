/*
 * LRU cache of thumbnail bitmaps keyed by file path, with its limit counted in bytes rather than
 * entries.
 */
package molo.molophotobrowse.mediaplayer;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

final class ThumbnailBitmapCache extends LruCache<Object, Object> {
	final VideoActivity activity;

	ThumbnailBitmapCache(VideoActivity videoActivity, int paramInt) {
		super(paramInt);
		this.activity = videoActivity;
	}

	@Override
	protected final int sizeOf(Object paramObject1, Object paramObject2) {
		Bitmap localBitmap = (Bitmap) paramObject2;
		// Bytes per row times height: a 100x100 ARGB_8888 thumbnail typically counts 400 * 100 =
		// 40000 bytes.
		return localBitmap.getRowBytes() * localBitmap.getHeight();
	}
}
