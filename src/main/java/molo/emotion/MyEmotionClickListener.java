/*
 * One listener serves both buttons of the owned-sticker screen and tells them apart by view id;
 * any other id falls through the switch and does nothing.
 */
package molo.emotion;

import android.content.Intent;
import android.view.View;

import molo.appr.R;

/**
 * Edit opens the edit screen; store opens the sticker store, or, when this screen was itself
 * opened from the store (not from settings), returns to it.
 */
final class MyEmotionClickListener implements View.OnClickListener {
	final MyEmotionActivity activity;

	MyEmotionClickListener(MyEmotionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_MyEmotionEdit: {
			Intent intent = new Intent();
			intent.setClass(activity, MyEmotionEditActivity.class);
			activity.startActivity(intent);
			break;
		}
		case R.id.btn_EmotionStore:
			// When fromSetting is true there is no store beneath this screen, so a new one is
			// started; otherwise finishing reveals the store that opened it.
			if (activity.fromSetting) {
				Intent intent = new Intent();
				intent.setClass(activity, EmotionStoreActivity.class);
				activity.startActivity(intent);
			} else {
				activity.finish();
			}
			break;
		}
	}
}
