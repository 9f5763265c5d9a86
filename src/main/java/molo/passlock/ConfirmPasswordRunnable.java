/*
 * Runs when four digits are entered on the set-password screen and handles two rounds. While
 * firstPassword is empty, the digits become the first entry and the hint asks for confirmation; on
 * the next run the digits are compared with that entry. A match stores the password in preferences
 * and in DataManager, shows a success toast and closes the screen. A mismatch shows error images
 * and clears the digits but keeps the first entry, so only the confirmation is retried.
 */
package molo.passlock;

import android.widget.Toast;

import java.util.Iterator;

import gs.molo.moloapp.model.DataManager;
import molo.app.util.AppUtils;
import molo.appr.R;

final class ConfirmPasswordRunnable implements Runnable {

	final RegistPassActivity activity;

	ConfirmPasswordRunnable(RegistPassActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// An empty firstPassword marks the first round; for example, digits 1, 2, 3, 4 give
		// firstPassword "1234".
		if (activity.firstPassword.equals("")) {
			for (Iterator iterator = activity.enteredDigits.iterator(); iterator.hasNext();) {
				String s = (String) iterator.next();
				activity.firstPassword = (new StringBuilder(String.valueOf(activity.firstPassword))).append(s).toString();
			}
			activity.hintView.setText(activity.self.getString(R.string.hint_NumberLock_Confirm));

			// Clearing lets the same list collect the confirmation digits, and the indicator then
			// shows its empty state.
			activity.enteredDigits.clear();
			if( activity.enteredDigits.size() == 0 ) {
				activity.resultImage.setImageResource(R.drawable.btn_passresult_empty);
				activity.passImage.setImageResource(R.drawable.btn_pass_empty);
			} else {
				activity.resultImage.setImageResource(R.drawable.btn_passresult_input);
			}

			for (int i = 0; i < activity.enteredDigits.size(); i++) {
				switch( i ) {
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
		} else {
			String confirmedPassword = "";
			for (Iterator iterator1 = activity.enteredDigits.iterator(); iterator1.hasNext();) {
				String s1 = (String) iterator1.next();
				confirmedPassword = (new StringBuilder(String.valueOf(confirmedPassword))).append(s1).toString();
			}
			if (activity.firstPassword.equals(confirmedPassword)) {
				AppUtils.putPreference(activity.self, "MoloApp", "SCREEN_LOCK_PASSWORD", activity.firstPassword, 4);
				DataManager.screenLockPassword = activity.firstPassword;
				// Duration 0 is Toast.LENGTH_SHORT.
				Toast.makeText(activity.self, activity.self.getString(R.string.toast_SettingSuccess), 0).show();
				activity.self.finish();
			} else {
				activity.hintView.setText(activity.self.getString(R.string.hint_NumberLock_Confirm_Error));
				activity.resultImage.setImageResource(R.drawable.btn_passresult_error);
				activity.passImage.setImageResource(R.drawable.btn_pass_error);
				activity.enteredDigits.clear();
			}
		}
	}
}
