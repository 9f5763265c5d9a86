/*
 * One bounce-back step, run for each AnimationTask message: it moves the pulled offset toward zero
 * by scrollSpeed and requests a new layout. While refreshing or loading and not holding, it sets
 * the offset to the threshold and stops the ticks. It also stops them once both offsets are zero.
 */
package molo.gui.other.newsInformation;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class ScrollBackHandler extends Handler {

	final PullToRefreshLayout layout;
	ScrollBackHandler(PullToRefreshLayout layout) {
		this.layout = layout;
	}
	
	@Override
	public final void handleMessage(Message msg) {

		// Example: a 1000 px layout with a 500 px pull gives 8 + 5 × tan(π/4) = 13 px per tick.
		layout.scrollSpeed = (float) (8 + 5 * Math.tan(Math.PI / 2 / layout.getMeasuredHeight() * (layout.headerOffset + Math.abs(layout.footerOffset))));
		if (!layout.holding) {
			if (layout.state == 2 && layout.headerOffset <= layout.headerThreshold) {
				layout.headerOffset = layout.headerThreshold; 
				layout.scheduler.stop();
			} else if (layout.state == 4 && -layout.footerOffset <= layout.footerThreshold) {
				layout.footerOffset = -layout.footerThreshold;
				layout.scheduler.stop();
			}
		}
		if (layout.headerOffset > 0)
			layout.headerOffset -= layout.scrollSpeed;
		else if(layout.footerOffset < 0)
			layout.footerOffset += layout.scrollSpeed;

		// Overshooting zero clamps the offset, resets the state to 0 unless a refresh or load is
		// running, and stops the ticks.
		if (layout.headerOffset < 0) {
			layout.headerOffset = 0;
			if (layout.state != 2
					&& layout.state != 4)
				layout.setState(0);
			layout.scheduler.stop();
			layout.requestLayout();
		}
		if(layout.footerOffset > 0){
			layout.footerOffset = 0;
			if (layout.state != 2
					&& layout.state != 4)
				layout.setState(0);
			layout.scheduler.stop();
			layout.requestLayout();
		}
		Log.d("handle", "handle");
		layout.requestLayout();
		
		if (layout.headerOffset + Math.abs(layout.footerOffset) == 0)
			layout.scheduler.stop();
	}

}
