/*
 * Reschedules itself to wake exactly at activity.lastTime, so a new tap that moves lastTime later
 * keeps the display up longer. A cleared selection (selectedIndex below 0) or a passed deadline
 * ends it.
 */
package molo.emotion;

import android.view.View;

import java.util.Date;

/**
 * Shows the selected sticker enlarged until activity.lastTime (two seconds after the last tap),
 * then hides it and clears the selection.
 */
final class StickerSelectRunnable implements Runnable {
	final EmotionPreDownloadActivity activity;

	StickerSelectRunnable(EmotionPreDownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		long now = new Date().getTime();
		if (now < activity.lastTime && activity.selectedIndex >= 0) {
			EmotionPreDownloadActivity.showEnlargedEmotion(activity, activity.selectedIndex);
			// Example: with lastTime 2000 ms ahead, the sticker is redrawn now and the next run
			// comes in 2000 ms, which hides it unless lastTime has moved.
			activity.handler.postDelayed(this, activity.lastTime - now);
		} else {
			activity.maskLayout.setVisibility(View.GONE);
			activity.emotionImage.setVisibility(View.GONE);
			activity.selectedIndex = -1;
		}
	}
}
