/*
 * Passes activity.emotionList, in its current order, to the sticker model in a single save call,
 * and closes the screen straight after without waiting for any result.
 */
package molo.emotion;

import android.view.View;

import molo.appr.OfflineService;

/**
 * Saves the edited order and deletions of the owned stickers, then closes the edit screen.
 */
final class EmotionEditDoneListener implements View.OnClickListener {
	final MyEmotionEditActivity activity;

	EmotionEditDoneListener(MyEmotionEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		OfflineService.getModel().stickerModel.saveOwnedEmotions(activity.emotionList);
		activity.finish();
	}
}
