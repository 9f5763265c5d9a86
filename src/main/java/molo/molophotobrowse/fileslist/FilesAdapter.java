/*
 * Feeds the file list view: each row gets its name and a picture chosen by the type that
 * FileScanner.fileTypes gives its path. Folders, music and other files get fixed icons. Image and
 * video thumbnails are made on a three-thread pool by ThumbnailLoader, which shares the static
 * LruCache and answers through the handler. cachedPositions and cachedBitmaps are parallel lists,
 * with a position's bitmap at the same index. Scroll callbacks count changes of the first visible
 * row and halt thumbnail work during fast flings until scrolling goes idle.
 */
package molo.molophotobrowse.fileslist;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import molo.appr.OfflineService;
import molo.appr.R;

public final class FilesAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
	private List files = new ArrayList();
	private LayoutInflater inflater;
	Handler handler = new Handler();
	public static LruCache thumbnailCache;
	ExecutorService executor;
	Context context;
	public List cachedPositions = new ArrayList();
	List cachedBitmaps = new ArrayList();
	int scrollChanges;
	boolean loadImages = true;
	int firstVisible;
	int previousFirstVisible;

	String[] fileNames;

	public FilesAdapter(Context Context1) {
		context = Context1;
		inflater = LayoutInflater.from(Context1);
		// The cache budget is a sixth of the heap limit in bytes, as measured by
		// ThumbnailCache.sizeOf. For example, a 96 MB limit gives a 16 MB cache.
		final int memClass = (int) Runtime.getRuntime()
				.maxMemory() / 6;
		thumbnailCache = new ThumbnailCache(this, memClass);
		executor = Executors.newFixedThreadPool(3);
	}

	/**
	 * Returns the cached video thumbnail for path, or shrinks the platform's mini video frame to
	 * 100 by 100 and frees the larger frame. A null result is not cached, so a file without a
	 * frame is retried on every call.
	 */
	public static Bitmap loadVideoThumbnail(String path) {
		Bitmap bitmap = (Bitmap) thumbnailCache.get(path);
		if (bitmap == null) {
			bitmap = ThumbnailUtils
					.extractThumbnail(
							ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND),
							100, 100, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			if (bitmap != null) {
				thumbnailCache.put(path, bitmap);
			}
		}
		return bitmap;
	}

	public final void setData(ArrayList ls, String[] ss) {
		// Positions from the old list would point at other files, so the position and bitmap lists
		// are cleared with the new data.
		cachedPositions.clear();
		cachedBitmaps.clear();
		files = ls;
		fileNames = ss;
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return files.size();
	}

	@Override
	public final Object getItem(int p1) {
		return p1;
	}

	@Override
	public final long getItemId(int p1) {
		return p1;
	}

	@Override
	public final View getView(int p1, View p2, ViewGroup p3) {
		// A recycled row is cleared first so it does not show the previous file's thumbnail while
		// a new one loads. The video badge is set only on this recycled branch.
		if (p2 == null) {
			p2 = inflater.inflate(R.layout.fileslistadapter, p3, false);
			ViewHolder holder = new ViewHolder(this, p2);
			p2.setTag(holder);
		} else {
			ViewHolder holder = (ViewHolder) p2.getTag();
			holder.thumbnailView.setImageDrawable(null);
			if ("video".equals(FileScanner.fileTypes
					.get(files.get(p1)))) {
				holder.typeIconView
						.setImageResource(R.drawable.icon_voiceplay);
			} else {
				holder.typeIconView.setImageDrawable(null);
			}
		}
		// keep at most 1000 cached thumbnails, dropping the oldest
		if (!cachedPositions.contains(p1)
				&& (cachedPositions.size() > 1000)) {
			cachedPositions.remove(0);
			cachedBitmaps.remove(0);
		}
		ViewHolder holder = (ViewHolder) p2.getTag();
		if (cachedPositions.contains(p1)) {
			holder.thumbnailView.setImageBitmap((Bitmap) cachedBitmaps
					.get(cachedPositions.indexOf(p1)));
		} else if (OfflineService.instance.getString(R.string.folder)
				.equals(FileScanner.fileTypes.get(files.get(p1)))
				|| OfflineService.instance.getString(
						R.string.null_Folder)
						.equals(FileScanner.fileTypes.get(files.get(p1)))) {
			holder.thumbnailView
					.setImageResource(R.drawable.file_type_folder);
		} else if ("image".equals(FileScanner.fileTypes
				.get(files.get(p1)))) {
			// While loadImages is false no task is queued. The row stays blank until the idle
			// callback's notifyDataSetChanged binds it again.
			if (loadImages) {
				executor.execute(new ThumbnailLoader(this, "image",
						holder.thumbnailView, (String) files.get(p1), handler, p1));
			}
		} else if ("video".equals(FileScanner.fileTypes
				.get(files.get(p1)))) {
			if (loadImages) {
				executor.execute(new ThumbnailLoader(this, "video",
						holder.thumbnailView, holder.typeIconView,
						(String) files.get(p1), handler, p1));
			}
		} else if ("music".equals(FileScanner.fileTypes
				.get(files.get(p1)))) {
			holder.thumbnailView.setImageResource(R.drawable.file_type_music);
		} else {
			holder.thumbnailView.setImageResource(R.drawable.file_type_else);
		}
		holder.nameView.setText(fileNames[p1]);
		holder.thumbnailView.setTag(p1);
		// The highlight follows the activity's selected index, so a recycled row loses the
		// long-click color.
		if (FilesActivity.getSelectedIndex() == p1) {
			p2.setBackgroundColor(context.getResources()
					.getColor(R.color.itemlongclick));
		} else {
			p2.setBackgroundColor(context.getResources()
					.getColor(R.color.check_box));
		}
		return p2;
	}

	@Override
	public final void onScroll(AbsListView p1, int firstVisibleItem,
			int p3, int p4) {
		previousFirstVisible = firstVisible;
		firstVisible = firstVisibleItem;

		if (previousFirstVisible != firstVisible) {
			scrollChanges++;
		}
		// stop loading thumbnails while scrolling fast
		if (18 - scrollChanges > 0) {
			loadImages = true;
		} else if (18 - scrollChanges < 0) {
			loadImages = false;
			executor.shutdownNow();
			executor = Executors.newFixedThreadPool(3);
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView p1, int p2) {
		// Going idle resets the count and binds the visible rows again, so thumbnails skipped
		// during the fling get queued.
		if (p2 == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			scrollChanges = 0;
			loadImages = true;
			notifyDataSetChanged();
		}
	}
}
