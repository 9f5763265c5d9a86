/*
 * LRU cache sized in bytes: each bitmap costs its row bytes times its height, so a 100 by 100
 * ARGB_8888 thumbnail costs 40,000.
 */
package molo.molophotobrowse.fileslist;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

final class ThumbnailCache extends LruCache {
	final FilesAdapter adapter;

	ThumbnailCache(FilesAdapter adapter, int p2) {
		super(p2);
		this.adapter = adapter;
	}

	@Override
	protected final int sizeOf(Object key, Object bitmap1) {
		return ((Bitmap) bitmap1).getRowBytes() * ((Bitmap) bitmap1).getHeight();
	}
}
