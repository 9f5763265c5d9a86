/*
 * Background job that makes a video thumbnail from the first item of each non-empty album and
 * stores it in the shared bitmap cache. It then sends message code 1 to the activity's handler so
 * the album list redraws.
 */
package molo.molophotobrowse.mediaplayer;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;

import molo.molophotobrowse.AlbumInfo;
import molo.molophotobrowse.MediaInfo;
import molo.molophotobrowse.photo.ThumbnailLoader;

final class ThumbnailLoaderRunnable implements Runnable {
	final VideoActivity activity;

	ThumbnailLoaderRunnable(VideoActivity videoActivity) {
		this.activity = videoActivity;
	}

	public final void run() {
		// Runs on a worker thread. deliver assigns albums before it starts this thread.
		for (int i = 0; i < this.activity.albums.size(); i++) {
			if (((AlbumInfo) this.activity.albums.get(i)).thumbnails.size() > 0) {
				String str = ((MediaInfo) ((AlbumInfo) this.activity.albums.get(i)).thumbnails
						.get(0)).path;
				Handler handler = this.activity.handler;
				// Albums whose first file is missing or empty get no thumbnail and send no
				// message.
				if (ThumbnailLoader.fileExists(str)
						&& ThumbnailLoader.fileLength(str) != 0L) {
					Bitmap localBitmap = (Bitmap) VideoActivity.bitmapCache.get(str);
					if (localBitmap == null) {
						// 生成视频缩略图并缩放为100x100
						localBitmap = ThumbnailUtils.extractThumbnail(
								ThumbnailUtils.createVideoThumbnail(str, 1), 100, 100, 2);
						// createVideoThumbnail returns null when no frame can be read, so only a
						// real bitmap is cached; option 2 lets extractThumbnail recycle the
						// intermediate frame.
						if (localBitmap != null)
							VideoActivity.bitmapCache.put(str, localBitmap);
					}
					if (str != null && localBitmap != null
							&& ((Bitmap) VideoActivity.bitmapCache.get(str)) == null)
						VideoActivity.bitmapCache.put(str, localBitmap);
					// One message is sent per album with a usable file, even when the bitmap was
					// already cached, so the list may refresh several times as thumbnails arrive.
					Message localMessage = new Message();
					localMessage.what = 1;
					handler.sendMessage(localMessage);
				}
			}
		}
	}

}
