/*
 * Refreshes the length counter after each edit to text such as "7/20". It is grey (0xFF767676)
 * while there is text and the error red colour when the input is empty.
 */
package molo.gui.other.set;

import android.text.Editable;
import android.text.TextWatcher;

import molo.appr.R;

final class NameLengthWatcher implements TextWatcher {
	final EditOneDataActivity activity;
	NameLengthWatcher(EditOneDataActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void afterTextChanged(Editable editable) {
		// Length 0 is the only case that turns the counter red, for example after deleting the
		// last character; the 20-character filter keeps the count at 20 or less.
		if (activity.nameInput.getText().length() <= 0){
			activity.nameLengthView.setTextColor(
					activity.getResources().getColor(R.color.tv_errorOccur_red));
		}else{
			activity.nameLengthView.setTextColor(0xFF767676);
		}
		activity.nameLengthView.setText(activity.nameInput.getText().length()+ "/20");
	}
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {}
}
