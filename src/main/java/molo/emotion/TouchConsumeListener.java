/*
 * Returns a fixed answer for every touch: when consume is true, touches on the view are swallowed,
 * and when false they pass through.
 */
package molo.emotion;

import android.view.MotionEvent;
import android.view.View;

final class TouchConsumeListener implements View.OnTouchListener {
	final PhotoPastePanel panel;
	final boolean consume;
	TouchConsumeListener(PhotoPastePanel p,boolean c){
		panel=p;
		consume=c;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// setProgressVisible installs a new instance each time, so the flag follows the mask's
		// visibility.
		return consume;
	}
}
