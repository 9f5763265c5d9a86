/*
 * Checks a completed keypad entry on the input screen by joining the entered digits onto
 * enteredText and comparing the result with the saved password. A match returns result code 98
 * with the starting intent and closes the screen. A mismatch shows error images, clears the digits
 * and counts the failure; after ten failures it detaches the keypad listener and starts the
 * countdown.
 */
package molo.passlock;

import java.util.Iterator;

import molo.appr.R;

final class CheckPasswordRunnable implements Runnable {
	final InputPassActivtiy activity;

	CheckPasswordRunnable(InputPassActivtiy activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		for( Iterator iterator = activity.enteredDigits.iterator(); iterator.hasNext();) {
			String s = (String) iterator.next();
			activity.enteredText = ((new StringBuilder(String.valueOf(activity.enteredText))).append(s).toString());
		}
		if (activity.enteredText.equals(activity.savedPassword)) {
			activity.self.setResult(98, activity.self.getIntent());
			activity.self.finish();
		} else {
			activity.hintView.setText(activity.self
					.getString(R.string.input_Password));
			activity.resultImage
					.setImageResource(R.drawable.btn_passresult_error);
			activity.passImage.setImageResource(R.drawable.btn_pass_error);
			activity.enteredDigits.clear();
			activity.errorCount++;

			// Too many wrong attempts: disable the keypad and start the countdown
			if (activity.errorCount >= 10) {
				activity.hintView
						.setText(activity.self
								.getString(R.string.hint_NumberLock_Using_ErrorLimit));
				activity.keypadGrid.setOnItemClickListener(null);
				activity.handler.post(activity.countdownTask);

			}
			// enteredText is reset on every mismatch so the next attempt does not append to this
			// one; on a match the activity finishes instead.
			activity.enteredText = "";
		}
	}
}
