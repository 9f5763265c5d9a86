/*
 * Touch handler whose answer never depends on the event: true consumes every touch on the view it
 * is set on, and false lets each touch pass on.
 */
package molo.emotion;

import android.view.MotionEvent;
import android.view.View;

/**
 * Returns the flag fixed at build time: in edit mode (true) the overlay swallows touches.
 */
final class ConstantTouchListener implements View.OnTouchListener {
	final EmotionPreDownloadActivity activity;
	final boolean consume;

	ConstantTouchListener(EmotionPreDownloadActivity activity, boolean consume) {
		this.activity = activity;
		this.consume = consume;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return consume;
	}
}
