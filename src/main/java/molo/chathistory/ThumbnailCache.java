/*
 * LRU store of thumbnails keyed by file path and sized in bytes; for example, a 30x30 bitmap at 4
 * bytes per pixel counts 120 * 30 = 3600.
 */
package molo.chathistory;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

final class ThumbnailCache extends LruCache {
	final ChatMediaStoreFilesAdapter self;

	ThumbnailCache(ChatMediaStoreFilesAdapter owner, int maxSize) {
		super(maxSize);
		this.self = owner;
	}

	@Override
	protected int sizeOf(Object key, Object bitmap) {
		return ((Bitmap) bitmap).getRowBytes() * ((Bitmap) bitmap).getHeight();
	}
}
