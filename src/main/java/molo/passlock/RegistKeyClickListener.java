/*
 * Handles keypad taps on the set-password screen. Digit keys append to the activity's
 * enteredDigits, up to four, and redraw the indicator images; the fourth digit posts
 * ConfirmPasswordRunnable at once. Cancel closes the screen, and delete drops the last digit and
 * redraws the indicator.
 */
package molo.passlock;

import android.view.View;
import android.widget.AdapterView;

import molo.appr.R;

final class RegistKeyClickListener implements AdapterView.OnItemClickListener {

	final RegistPassActivity activity;

	RegistKeyClickListener(RegistPassActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int position, long id) {
		switch( position ) {
		default:
			if (activity.enteredDigits.size() == 4)
				return;
			final String key = activity.keys[position];
			activity.enteredDigits.add(key);
			if (activity.enteredDigits.size() == 0) {
				activity.resultImage.setImageResource(R.drawable.btn_passresult_empty);
				activity.passImage.setImageResource(R.drawable.btn_pass_empty);
			} else {
				activity.resultImage.setImageResource(R.drawable.btn_passresult_input);
			}
			// Each pass overwrites passImage, so the final image reflects the digit count; for
			// example, two digits end on btn_pass_two.
			for (int k = 0; k < activity.enteredDigits.size(); k++) {
				switch( k ) {
				case 0:
					activity.passImage.setImageResource(R.drawable.btn_pass_one);
					break;
				case 1:
					activity.passImage.setImageResource(R.drawable.btn_pass_two);
					break;

				case 2:
					activity.passImage.setImageResource(R.drawable.btn_pass_three);
					break;

				case 3:
					activity.passImage.setImageResource(R.drawable.btn_pass_four);
					break;

				default:
					break;
				}
			}

			// Posted without delay, unlike the input screen's 200 ms check.
			if (activity.enteredDigits.size() == 4)
				activity.handler.post(activity.confirmTask);
			return;

		case 9:
			// Cancel finishes the activity without storing anything.
			activity.self.finish();
			break;

		case 11:
			if (activity.enteredDigits.size() > 0) {
				// Removing index size − 1 drops the most recent digit.
				activity.enteredDigits.remove(-1 + activity.enteredDigits.size());
				if (activity.enteredDigits.size() == 0) {
					activity.resultImage.setImageResource(R.drawable.btn_passresult_empty);
					activity.passImage.setImageResource(R.drawable.btn_pass_empty);
				} else {
					activity.resultImage.setImageResource(R.drawable.btn_passresult_input);
				}

				for (int i = 0; i < activity.enteredDigits.size(); i++) {
					switch( i ) {
					default:
						break;
					case 0:
						activity.passImage.setImageResource(R.drawable.btn_pass_one);
						break;
					case 1:
						activity.passImage.setImageResource(R.drawable.btn_pass_two);
						break;
					case 2:
						activity.passImage.setImageResource(R.drawable.btn_pass_three);
						break;
					case 3:
						activity.passImage.setImageResource(R.drawable.btn_pass_four);
						break;
					}
				}
			}
			break;
		}
	}
}
