/*
 * Background job that produces one thumbnail and hands it to the UI thread. It fills bitmap from
 * the shared cache or by decoding, then posts the ThumbnailUpdater built in the constructor to the
 * adapter's handler. The six-argument constructor, used for images, leaves typeIcon null.
 */
package molo.molophotobrowse.fileslist;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.widget.ImageView;

final class ThumbnailLoader implements Runnable {
	String type;
	Bitmap bitmap;
	Handler handler;
	Runnable postRunnable;
	ImageView imageView;
	ImageView typeIcon;
	String path;
	int position;
	final FilesAdapter adapter;

	public ThumbnailLoader(FilesAdapter adapter, String p1, ImageView p2,
			ImageView p3, String p4, Handler p5, int p6) {
		this.adapter = adapter;
		postRunnable = new ThumbnailUpdater(this);
		imageView = p2;
		typeIcon = p3;
		path = p4;
		handler = p5;
		position = p6;
		type = p1;
	}

	public ThumbnailLoader(FilesAdapter adpater, String p1, ImageView p2,
			String p3, Handler p4, int p5) {
		this.adapter = adpater;
		postRunnable = new ThumbnailUpdater(this);
		imageView = p2;
		path = p3;
		handler = p4;
		position = p5;
		type = p1;
	}

	@Override
	public final void run() {
		if ("image".equals(type)) {
			Bitmap bitmap1 = (Bitmap) FilesAdapter.thumbnailCache
					.get(path);
			if (bitmap1 == null) {
				BitmapFactory.Options option = new BitmapFactory.Options();
				option.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, option);
				option.inJustDecodeBounds = false;
				// The sample size is the smaller of height/100 and width/100, and at least 1. A
				// 4000 by 3000 photo gives 30, which the decoder rounds down to the power of two
				// 16, for a 250 by 187 decode.
				int sampleSizeRatio = option.outHeight / 100;
				int sampleWidthRatio = option.outWidth / 100;
				int sampleRatio = sampleSizeRatio < sampleWidthRatio ? sampleSizeRatio
						: sampleWidthRatio;
				option.inSampleSize = sampleRatio > 0 ? sampleRatio : 1;
				bitmap1 = BitmapFactory.decodeFile(path, option);
				bitmap1 = ThumbnailUtils
						.extractThumbnail(bitmap1, 100, 100,
								ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
				if (bitmap1 != null) {
					FilesAdapter.thumbnailCache.put(path, bitmap1);
				}
			}
			bitmap = bitmap1;
		} else {
			bitmap = FilesAdapter.loadVideoThumbnail(path);
		}
		handler.post(postRunnable);
	}
}
