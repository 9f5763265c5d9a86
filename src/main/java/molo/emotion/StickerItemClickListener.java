/*
 * Handles a tap on a sticker icon in the pre-download screen: it selects the icon, posts the
 * selection update and plays a 500 ms drop animation.
 */
package molo.emotion;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;

import java.util.Date;

import molo.appr.R;

final class StickerItemClickListener implements AdapterView.OnItemClickListener{
	EmotionPreDownloadActivity activity;
	StickerItemClickListener(EmotionPreDownloadActivity e){
		activity=e;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View v,
			int pos, long id) {
		// Tapping the already selected item does nothing, so no animation or update repeats.
		if (pos == activity.selectedIndex)
			return;
		activity.selectedIndex = pos;
		// Stores a time 2000 ms after the current time in lastTime.
		activity.lastTime = new Date().getTime()
				+ 2000;
		// The selection work runs later through the activity's handler, and the animation below
		// starts right away.
		activity.handler.post(new StickerSelectRunnable(activity));
		View iconView = activity.getStickerIconView(pos);
		Animation myAnimation = AnimationUtils.loadAnimation(activity, R.anim.emotion_icon_down);
		myAnimation.setDuration(500);
		iconView.startAnimation(myAnimation);
	}
}
