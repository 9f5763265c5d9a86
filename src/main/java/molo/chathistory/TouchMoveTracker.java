/*
 * Tells a tap from a drag on the view.
 */
package molo.chathistory;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class TouchMoveTracker implements View.OnTouchListener {
	final ChatHistoryActivity activity;

	/**
	 * The running sum of movement distances since ACTION_DOWN; startX and startY hold the down
	 * point.
	 */
	float totalDistance;
	float startX;
	float startY;

	TouchMoveTracker(ChatHistoryActivity ctx) {
		activity = ctx;
		totalDistance = 0;
	}
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				totalDistance = 0;
				startX = event.getX();
				startY = event.getY();
				break;
			}
			case MotionEvent.ACTION_UP: {
				if (totalDistance < 10) {
					if (activity.voicePanel.getVisibility() == View.VISIBLE) {
						activity.voicePanel.setVisibility(View.GONE);
						activity.noticeHelper.cancelRecording();
					}
				}
				View v = activity.self.getCurrentFocus();
				if (v != null) {
					InputMethodManager imm =
							activity.inputMethodManager;
					imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				float dx = event.getX() - startX;
				float dy = event.getY() - startY;
				// Each move adds its distance from the down point, not from the last move. Moves
				// at (3,4) and then (6,8) add 5 and 10, for a total of 15.
				totalDistance += (float) Math.sqrt((dx * dx) + (dy * dy));
				break;
			}
			default:
				break;
		}
		// Returns false so the view still handles the touch.
		return false;
	}
}
