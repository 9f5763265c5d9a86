/*
 * Handles keypad taps on the input screen by grid position.
 */
package molo.passlock;

import android.view.View;
import android.widget.AdapterView;

final class KeyClickListener implements AdapterView.OnItemClickListener {
	final InputPassActivtiy activity;

	KeyClickListener(InputPassActivtiy activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int position, long id) {
		switch( position ) {
		// Digit keys (positions 0–8 and 10) are ignored once four digits are in, and the fourth
		// digit schedules the password check 200 ms later.
		default:
			if (activity.enteredDigits.size() == 4)
				return;
			final String key = activity.keys[position];
			activity.enteredDigits.add(key);
			activity.acquireWakeLock();
			if (activity.enteredDigits.size() == 4)
				activity.handler.postDelayed(activity.checkTask, 200L);
			return;

		// Cancel clears the entry and sends the task to the background.
		case 9:
			activity.enteredDigits.clear();
			activity.acquireWakeLock();
			activity.self.moveTaskToBack(true);
			break;

		// Delete removes the last digit, if there is one, and redraws the indicator.
		case 11:
			if (activity.enteredDigits.size() > 0) {
				activity.enteredDigits.remove(-1 + activity.enteredDigits
						.size());
				activity.acquireWakeLock();
			}
			break;

		}
	}
}
