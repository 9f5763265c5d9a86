/*
 * Binds each owned set id in activity.emotionList to a shared row layout, with its title bar shown
 * as a delete button. The list is read live, so a reorder or removal in emotionList shows after
 * the next data-set change notice. Every delete button gets the same DragTouchListener and a new
 * DeleteConfirmClickListener holding that row's position. The state text shows whether the set has
 * no end date, has expired, or ends on a given date.
 */
package molo.emotion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import gs.molo.moloapp.model.StickerInfo;
import gs.molo.moloapp.model.StickerModel;

import java.io.File;

import molo.app.util.AppConfig;
import molo.app.util.AppUtils;
import molo.appr.OfflineService;
import molo.appr.R;

/**
 * Rows of the owned-sticker edit list: one row per id in activity.emotionList, in that order, with
 * a delete button; DragListView reorders emotionList while a row is dragged.
 */
public final class MyEmotionEditAdapter extends BaseAdapter {
	/**
	 * Always this same instance, set in the constructor.
	 */
	final MyEmotionEditAdapter adapter;
	final MyEmotionEditActivity activity;
	/**
	 * A single touch listener, built once, shared by every row's delete button.
	 */
	private final View.OnTouchListener touchListener;

	public MyEmotionEditAdapter(MyEmotionEditActivity a) {
		adapter = this;
		activity = a;
		touchListener = new DragTouchListener(this);
	}

	public int getCount() {
		return activity.emotionList.size();
	}

	public Object getItem(int position) {
		return activity.emotionList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		EditEmotionViewHolder holder;
		View v;
		if (convertView == null) {
			// The holder caches the row's views, so recycled rows skip findViewById.
			holder = new EditEmotionViewHolder(this);
			LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.myemotion_adapter, parent, false);
			// The title bar carries the delete button, so it is shown in this list.
			v.findViewById(R.id.ll_MyEmotionTitle).setVisibility(View.VISIBLE);
			holder.previewView = (ImageView) v.findViewById(R.id.img_MyEmotionPreview);
			holder.nameView = (TextView) v.findViewById(R.id.tv_MyEmotionName);
			holder.stateView = (TextView) v.findViewById(R.id.tv_MyEmotionState);
			holder.deleteButton = (Button) v.findViewById(R.id.btn_MyEmotionTitle);
			// The label is set once at inflation because it is the same on every row.
			holder.deleteButton.setText(R.string.delete);
			v.setTag(holder);
		} else {
			v = convertView;
			holder = (EditEmotionViewHolder) convertView.getTag();
		}
		// Rows may be hidden during a drag, so a reused view is made visible again.
		v.setVisibility(View.VISIBLE);

		// Unboxed directly, so the list must hold non-null Integers.
		int id = (Integer) activity.emotionList.get(position);
		StickerInfo info = (StickerInfo) OfflineService.getModel().stickerModel.emotionInfos.get(id);
		// Without info, only the button listeners below are rebound.
		if (info != null) {
			// Set 128 always gets a fixed image key. Other sets use their icon file under
			// AppConfig.otpCode plus the id, or the placeholder key when that file is absent.
			if (info.id == 128) {
				OfflineService.imageCache.load("2130838101", holder.previewView);
			} else if (new File(AppConfig.otpCode + info.id + File.separator + "icon").exists()) {
				OfflineService.imageCache.load(AppConfig.otpCode + info.id + File.separator + "icon", holder.previewView);
			} else {
				OfflineService.imageCache.load("2130837924", holder.previewView);
			}
			holder.nameView.setText(AppUtils.localizeName(info.name));
			// Order matters: a null end date comes first, then membership in the expired list, and
			// otherwise the end date formatted by StickerModel.dateFormat.
			if (info.endTime == null) {
				holder.stateView.setText(OfflineService.instance.getString(R.string.no_Limit_Date));
			} else if (OfflineService.getModel().stickerModel.expiredEmotions.contains(info.id)) {
				holder.stateView.setText(OfflineService.instance.getString(R.string.over_Limit_Date));
			} else {
				holder.stateView.setText(OfflineService.instance.getString(R.string.limit_Date_Is)
						+ StickerModel.dateFormat.format(info.endTime));
			}
		}
		holder.deleteButton.setOnTouchListener(touchListener);
		// A new listener per bind, so it holds the row's current position.
		holder.deleteButton.setOnClickListener(new DeleteConfirmClickListener(this, position));
		return v;
	}
}
