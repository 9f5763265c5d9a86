/*
 * Reads the set's size from the model's emotionInfos on every getCount, so a missing entry gives
 * an empty grid. Each cell is bound by passing its computed image id to a fresh ChatImageLoader,
 * which fills the ImageView.
 */
package molo.emotion;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import gs.molo.moloapp.model.StickerInfo;

import molo.appr.OfflineService;
import molo.gui.image.ChatImageLoader;

/**
 * Preview grid of one sticker set: one square cell, a quarter of the screen wide, per sticker.
 * Sticker index i of set sn has the image id sn*100+i (12803 is set 128, index 3).
 */
final class EmotionPreviewAdapter extends BaseAdapter {
	final EmotionPreDownloadActivity activity;
	final int emotionSn;

	EmotionPreviewAdapter(EmotionPreDownloadActivity activity, int emotionSn) {
		this.activity = activity;
		this.emotionSn = emotionSn;
	}

	/**
	 * Loads the sticker image with the given id (set*100+index), from disk or, if missing, from
	 * the sticker server.
	 */
	static void loadEmotionImage(int imageId, ImageView imageView) {
		new ChatImageLoader(null).loadEmotion(imageId, imageView);
	}

	@Override
	public int getCount() {
		StickerInfo info = (StickerInfo) OfflineService.getModel().stickerModel.emotionInfos.get(emotionSn);
		return info == null ? 0 : info.count;
	}

	@Override
	public Object getItem(int position) {
		// No item objects are provided; the grid works from position alone.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(activity);
			// Cell side is fixed at a quarter of the screen width, so four cells span the screen;
			// on a 1080 px screen each is 270 px.
			int size = OfflineService.screenWidth / 4;
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		} else {
			// A recycled cell keeps its size and only gets a new image.
			imageView = (ImageView) convertView;
		}
		loadEmotionImage(emotionSn * 100 + position, imageView);
		return imageView;
	}
}
