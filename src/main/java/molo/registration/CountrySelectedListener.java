/*
 * Maps the selected spinner position to an entry of countryNames, looks that entry up in the
 * activity's countryCodes map and stores the result as the activity's countryCode. When that code
 * is "84" it also shows the hint_Vietnam_transform message in a dialog that cannot be cancelled.
 */
package molo.registration;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import molo.appr.R;

final class CountrySelectedListener implements AdapterView.OnItemSelectedListener {

	final InputPhoneActivity activity;
	final List countryNames;

	CountrySelectedListener(InputPhoneActivity activity, List countryNames) {
		this.activity = activity;
		this.countryNames = countryNames;
	}

	@Override
	public final void onItemSelected(AdapterView<?> argO, View arg1,
			int position, long arg3) {
		String vietName = (String) countryNames.get(position);
		activity.countryCode = (String) activity.countryCodes.get(vietName);
		if ("84".equals(activity.countryCode)) {
			activity.dialogView.setMessageResId(R.string.hint_Vietnam_transform);
			activity.dialog.setContentView(activity.dialogView.getPanel());
			activity.dialog.setCancelable(false);
			activity.dialog.show();
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> arg0) {
	}
}
