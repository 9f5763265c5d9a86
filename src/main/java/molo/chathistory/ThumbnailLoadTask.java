/*
 * Builds one 30x30 thumbnail on an executor thread and hands it to the main thread through
 * handler. Image files go through the shared cache and a subsampled decode, while video files go
 * through ChatMediaStoreFilesAdapter.loadVideoThumbnail. The result stays in bitmap until
 * ThumbnailApplyRunnable, posted at the end, applies and records it.
 */
package molo.chathistory;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.widget.ImageView;

final class ThumbnailLoadTask implements Runnable {
	final ChatMediaStoreFilesAdapter owner;
	Runnable postAction;
	ImageView iconTarget;
	ImageView target;
	String path;
	Handler handler;
	int position;
	Bitmap bitmap;
	String type;

	/**
	 * iconTarget receives the play badge; the shorter constructor leaves it null for images.
	 */
	public ThumbnailLoadTask(ChatMediaStoreFilesAdapter owner, String type, ImageView target, ImageView target2, String path, Handler handler,
			int pos) {
		this.owner = owner;
		this.postAction = new ThumbnailApplyRunnable(this);
		this.target = target;
		this.iconTarget = target2;
		this.path = path;
		this.handler = handler;
		this.position = pos;
		this.type = type;
	}

	public ThumbnailLoadTask(ChatMediaStoreFilesAdapter owner, String type, ImageView target, String path, Handler handler, int pos) {
		this.owner = owner;
		this.postAction = new ThumbnailApplyRunnable(this);
		this.target = target;
		this.path = path;
		this.handler = handler;
		this.position = pos;
		this.type = type;
	}

	@Override
	public void run() {
		if ("image".equals(this.type)) {
			bitmap = (Bitmap) ChatMediaStoreFilesAdapter.thumbnailCache.get(this.path);

			if (bitmap == null) {
				BitmapFactory.Options o = new BitmapFactory.Options();
				// The first pass reads only the image dimensions.
				o.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(this.path, o);
				o.inJustDecodeBounds = false;
				int height_tmp = o.outHeight;
				int width_tmp = o.outWidth;
				int scale_w = width_tmp / 30;
				int scale_h = height_tmp / 30;
				// Takes the smaller ratio so neither side falls far below 30 before cropping. For
				// example, 3000x2000 gives 100 and 66, so the scale is 66. An unreadable file
				// gives 0, which is raised to 1.
				int scale = scale_w >= scale_h ? scale_h : scale_w;

				if (scale <= 0)
					scale = 1;

				o.inSampleSize = scale;
				bitmap = BitmapFactory.decodeFile(path, o);
				// Center-crops to 30x30 and recycles the larger decoded bitmap.
				bitmap = ThumbnailUtils.extractThumbnail(bitmap, 30, 30, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

				if (bitmap != null) {
					ChatMediaStoreFilesAdapter.thumbnailCache.put(this.path, bitmap);
				}
			}
		} else
			bitmap = ChatMediaStoreFilesAdapter.loadVideoThumbnail(path);
		// Posted for every outcome, including a null bitmap.
		handler.post(postAction);
	}
}
