/*
 * Lists the files and folders of one directory for the media-store folder picker and loads image
 * and video thumbnails on a pool of three worker threads. For each uncached image or video row,
 * getView queues a ThumbnailLoadTask, which decodes off the main thread. The task posts
 * ThumbnailApplyRunnable back through mainHandler, and that runnable fills the row and appends to
 * loadedPositions and cachedBitmaps. Scroll callbacks stop new loads during long flings and redraw
 * once the list settles. Only folder rows show a check box, and CheckBoxClickListener lets one
 * path at a time be checked.
 */
package molo.chathistory;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.molophotobrowse.fileslist.FileScanner;

@SuppressWarnings({ "rawtypes", "unchecked" })
public final class ChatMediaStoreFilesAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

	// Positions whose thumbnail has finished loading; index i here matches index i in
	// cachedBitmaps, so both lists are always added to and removed from together.
	public List loadedPositions = new ArrayList();

	ChatMediaStoreFilesActivity activity;
	List cachedBitmaps = new ArrayList();
	List paths = new ArrayList();
	private LayoutInflater inflater;
	int firstVisibleItem;
	int prevFirstVisible;
	int scrollChangeCount;
	// Cleared by onScroll during a long fling so getView stops queuing thumbnail work, and set
	// again when scrolling stops.
	boolean loadImages = true;
	Handler mainHandler = new Handler();
	// Static, so loadVideoThumbnail and ThumbnailLoadTask can reach it from worker threads; each
	// new adapter replaces it with a fresh empty cache.
	public static LruCache thumbnailCache;
	// Index of the checked folder, or -1 when none. Rows are compared against checkedPath, so the
	// check follows the path, not the position.
	public int checkedPosition = -1;
	public String checkedPath = "";
	String[] itemNames;
	ExecutorService executor;

	public ChatMediaStoreFilesAdapter(ChatMediaStoreFilesActivity activity) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		// The cache budget in bytes is a sixth of the heap limit; for example, a 64 MB limit gives
		// 11,184,810 bytes. ThumbnailCache.sizeOf counts entries in bytes to match.
		final int maxMemory = (int) Runtime.getRuntime().maxMemory();
		thumbnailCache = new ThumbnailCache(this, maxMemory / 6);
		executor = Executors.newFixedThreadPool(3);
	}

	// Returns a 30x30 center-cropped video frame, looking in the shared cache first. When no
	// thumbnail comes back, nothing is cached, so the file is tried again on the next call.
	public static Bitmap loadVideoThumbnail(String path) {

		Bitmap thumbnail = (Bitmap) thumbnailCache.get(path);

		if (thumbnail == null) {
			thumbnail = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
			thumbnail = ThumbnailUtils.extractThumbnail(thumbnail, 30, 30, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

			if (thumbnail != null) {
				thumbnailCache.put(path, thumbnail);
			}
		}

		return thumbnail;
	}

	// A new directory clears the loaded-position and bitmap lists, whose indexes refer to the old
	// list; the static cache, keyed by path, is kept.
	public final void setItems(ArrayList paths, String[] names) {
		this.loadedPositions.clear();
		this.cachedBitmaps.clear();
		this.paths = paths;
		this.itemNames = names;
	}

	@Override
	public final int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		FileItemHolder holder = null;

		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.fileslistadapter, parent, false);

			holder = new FileItemHolder(this);
			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_listitem);
			holder.checkBox = (ImageView) convertView.findViewById(R.id.cb_select);
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.FilesItemImage);
			holder.videoIcon = (ImageView) convertView.findViewById(R.id.FilesItemImage2);
			holder.nameText = (TextView) convertView.findViewById(R.id.FilesItemText);
			convertView.setTag(holder);
		} else {
			// A recycled row may still show another item's image, so it is blanked, and its video
			// badge is reset to match this item's type.
			holder = (FileItemHolder) convertView.getTag();
			holder.thumbnail.setImageDrawable(null);

			if ("video".equals(FileScanner.fileTypes.get(paths.get(position)))) {
				holder.videoIcon.setImageResource(R.drawable.icon_voiceplay);
			} else
				holder.videoIcon.setImageDrawable(null);
		}

		holder.position = position;
		holder.checkBox.setTag(holder);
		holder.checkBox.setVisibility(View.INVISIBLE);
		holder.checkBox.setOnClickListener(this.checkClickListener);

		// Rows are compared by path, so the checked folder keeps its highlight even when a new
		// item list shifts positions.
		if (!checkedPath.equals(paths.get(position))) {
			holder.checkBox.setImageResource(R.drawable.cb_relativeapp_content_normal);
			holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.check_box));
		} else {
			holder.checkBox.setImageResource(R.drawable.cb_relativeapp_content_checked);
			holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.itemlongclick));

		}

		// Caps the parallel lists: when more than 1000 positions are cached and a new one is
		// needed, the oldest entry at index 0 is dropped from both lists.
		if (!loadedPositions.contains(position) && loadedPositions.size() > 1000) {
			loadedPositions.remove(0);
			cachedBitmaps.remove(0);
		}

		// A cached bitmap is reused directly. Otherwise, a row whose type matches neither folder
		// resource string is a file: images and videos queue a background load only while
		// loadImages is set, and music and other types get fixed icons.
		if (loadedPositions.contains(position)) {
			Bitmap b = (Bitmap) cachedBitmaps.get(loadedPositions.indexOf(position));
			holder.thumbnail.setImageBitmap(b);
		} else if (!OfflineService.instance.getString(R.string.folder).equals(FileScanner.fileTypes.get(paths.get(position)))
				&& !OfflineService.instance.getString(R.string.null_Folder).equals(FileScanner.fileTypes.get(paths.get(position)))) {
			if ("image".equals(FileScanner.fileTypes.get(paths.get(position)))) {
				if (this.loadImages) {
					executor.execute(new ThumbnailLoadTask(this, "image", holder.thumbnail, (String) paths.get(position), mainHandler, position));
				}

			} else if ("video".equals(FileScanner.fileTypes.get(paths.get(position)))) {
				if (this.loadImages) {
					executor.execute(new ThumbnailLoadTask(this, "video", holder.thumbnail, holder.videoIcon, (String) paths.get(position),
							mainHandler, position));
				}

			} else if ("music".equals(FileScanner.fileTypes.get(paths.get(position)))) {
				holder.thumbnail.setImageResource(R.drawable.file_type_music);

			} else {
				holder.thumbnail.setImageResource(R.drawable.file_type_else);
			}

		} else {
			// Folders always get the folder icon and are the only rows whose check box becomes
			// visible.
			holder.thumbnail.setImageResource(R.drawable.file_type_folder);
			holder.checkBox.setVisibility(View.VISIBLE);
		}

		holder.nameText.setText(this.itemNames[position]);

		// ThumbnailApplyRunnable compares this tag with its task position, so a late result is not
		// drawn into a row that has been reused.
		holder.thumbnail.setTag(position);

		return convertView;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visible, int total) {
		this.prevFirstVisible = this.firstVisibleItem;
		this.firstVisibleItem = firstVisibleItem;

		if (this.prevFirstVisible != this.firstVisibleItem) {
			++this.scrollChangeCount;
		}

		if (18 - this.scrollChangeCount > 0) {
			this.loadImages = true;
		} else if (18 - this.scrollChangeCount < 0) {
			this.loadImages = false;
			executor.shutdownNow();
			executor = Executors.newFixedThreadPool(3);
		}

	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		// 0 is SCROLL_STATE_IDLE; resetting the counter and redrawing lets the rows now visible
		// queue their thumbnails.
		if (scrollState == 0) {
			this.scrollChangeCount = 0;
			this.loadImages = true;
			notifyDataSetChanged();
		}

	}

	View.OnClickListener checkClickListener = new CheckBoxClickListener(this);
}
