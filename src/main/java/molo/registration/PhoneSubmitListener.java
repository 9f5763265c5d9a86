/*
 * Checks and submits the phone number on InputPhoneActivity. It needs a network, a non-empty
 * number and a match from MoloUtils.matchesPhonePattern for the selected country code. It then
 * splits the code and number joined together with MoloUtils.splitCountryCode and posts message
 * 15007 with both as numbers.
 */
package molo.registration;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import gs.molo.moloapp.controller.listener.SettingsController;
import gs.molo.moloapp.util.MessageFactory;
import molo.app.util.AppUtils;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.util.MoloUtils;

final class PhoneSubmitListener implements View.OnClickListener {

	final InputPhoneActivity activity;

	PhoneSubmitListener(InputPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (!AppUtils.isNetworkAvailable((Context) activity.activity)) {
			activity.showToast(R.string.hint_Disconnect);
		} else {
			// phoneNum is overwritten here with the raw text and later with the split part, so the
			// activity keeps the latest value even when a check fails.
			activity.phoneNum = activity.phoneEdit.getText().toString();
			if (activity.phoneNum.equalsIgnoreCase("")) {
				activity.showToast(R.string.hint_EnterPhone);
			} else {
				if (!MoloUtils.matchesPhonePattern(activity.countryCode,
						activity.phoneNum)) {
					activity.showToast(R.string.hint_NoPhoneUnknown);
					return;
				}

				try {
					InputMethodManager imm = (InputMethodManager) activity.activity
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(activity.activity
							.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				} catch (Exception e) {
				}

				String[] splited = MoloUtils
						.splitCountryCode(activity.countryCode
								+ activity.phoneNum);
				activity.phoneNum = splited[1];

				// If either part is empty, the user gets the same toast as for a pattern mismatch.
				if (splited[0].length() > 0 && splited[1].length() > 0) {
					activity.showProgress();
					SettingsController loginController =activity.loginController;

					// Both parts must be digits only, because Integer.valueOf and Long.valueOf
					// throw NumberFormatException otherwise; a long holds numbers too large for an
					// int.
					int countryCode = Integer.valueOf(splited[0]);
					long phoneno = Long.valueOf(activity.phoneNum);


                    Message msg=MessageFactory.createMessage(15007,countryCode,phoneno);
                    OfflineService.model.postMessage(msg);
				} else {
					activity.showToast(R.string.hint_NoPhoneUnknown);
				}
			}
		}
	}
}
