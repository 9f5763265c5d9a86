package molo.emotion;

import android.view.View;
import android.widget.AdapterView;

/**
 * Row clicks on the edit list do nothing; rows are only dragged or deleted.
 */
final class EmptyItemClickListener implements AdapterView.OnItemClickListener {
	final MyEmotionEditActivity activity;

	EmptyItemClickListener(MyEmotionEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
