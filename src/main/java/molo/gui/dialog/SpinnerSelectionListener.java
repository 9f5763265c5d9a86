/*
 * Copies the choice made in DialogHandler's code 10 spinner onto the DialogHelper: the key and the
 * value at the chosen position, taken from the spec's parallel lists.
 */
package molo.gui.dialog;

import android.view.View;
import android.widget.AdapterView;

final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

	final DialogHandler owner;
	final DialogSpec spec;
	
	SpinnerSelectionListener(DialogHandler owner, DialogSpec spec) {
		this.owner = owner;
		this.spec = spec;
	}
	
	@Override
	public final void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
		this.owner.owner.selectedIndex = (Integer) this.spec.keys.get(position);
		this.owner.owner.selectedValue = (String) this.spec.values.get(position);
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parentView) {
		// Only the index resets to 0; selectedValue keeps its last value.
		this.owner.owner.selectedIndex = 0;
	}
}
