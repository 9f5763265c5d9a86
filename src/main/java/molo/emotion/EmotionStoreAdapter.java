/*
 * Every call reads the live available list from the sticker model, so count, items and rows follow
 * the model without a copy of their own. Each item is an Integer set id, looked up in emotionInfos
 * for its icon and name. The row layout is shared with the owned-sticker list, with its title bar
 * and state text hidden here.
 */
package molo.emotion;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import gs.molo.moloapp.model.StickerInfo;
import molo.app.util.AppConfig;
import molo.app.util.AppUtils;
import molo.appr.OfflineService;
import molo.appr.R;

/**
 * Sticker sets of the store that the user does not own yet (StickerModel.availableEmotions);
 * a row opens the set's preview and download screen.
 */
final class EmotionStoreAdapter extends BaseAdapter {
	final EmotionStoreActivity activity;

	EmotionStoreAdapter(EmotionStoreActivity activity) {
		this.activity = activity;
	}

	public int getCount() {
		return OfflineService.getModel().stickerModel.getAvailableEmotions().size();
	}

	public Object getItem(int position) {
		return OfflineService.getModel().stickerModel.getAvailableEmotions().get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.myemotion_adapter, parent, false);
			// Hidden once when the row is inflated; recycled rows keep it hidden.
			v.findViewById(R.id.ll_MyEmotionTitle).setVisibility(View.GONE);
		}
		ImageView previewView = (ImageView) v.findViewById(R.id.img_MyEmotionPreview);
		TextView nameView = (TextView) v.findViewById(R.id.tv_MyEmotionName);
		TextView stateView = (TextView) v.findViewById(R.id.tv_MyEmotionState);

		// Final so the click listener below can capture this row's set id.
		final int id = ((Integer) getItem(position)).intValue();
		StickerInfo info = (StickerInfo) OfflineService.getModel().stickerModel.emotionInfos.get(id);
		// Without info the row is returned unchanged.
		if (info == null)
			return v;
		// Same icon lookup as MyEmotionAdapter: the set's cached icon, else a placeholder and a
		// single download request.
		if (new File(AppConfig.otpCode + info.id + File.separator + "icon").exists()) {
			OfflineService.imageCache.load(AppConfig.otpCode + info.id + File.separator + "icon", previewView);
		} else {
			OfflineService.imageCache.load("2130837924", previewView);
			if (OfflineService.getModel().stickerModel.getImageCache().get("" + info.id) == null)
				OfflineService.getRecord().downloadSticker("" + info.id, "icon");
		}
		nameView.setText(AppUtils.localizeName(info.name));
		stateView.setVisibility(View.GONE);
		// A new listener per bind, because a recycled row can move to another set.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(activity, EmotionPreDownloadActivity.class);
				intent.putExtra("EmotionSn", id);
				// Request code 1 lets EmotionStoreActivity recognise this return in
				// onActivityResult.
				activity.startActivityForResult(intent, 1);
			}
		});
		return v;
	}
}
