/*
 * Long-click handler that, outside save mode, makes a row the current selection. It shows the edit
 * toolbar, moves the highlight from the previous row to the clicked one, and records the row's
 * path, name and index in the activity.
 */
package molo.molophotobrowse.fileslist;

import android.view.View;
import android.widget.AdapterView;

import molo.appr.R;

final class SelectItemListener implements
		AdapterView.OnItemLongClickListener {
	final FilesActivity activity;

	SelectItemListener(FilesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View clickedView, int position, long id) {
		// In save mode the long click is consumed and ignored.
		if (!activity.isSaveMode) {
			if (!activity.isMoveMode) {
				activity.actionButton.setVisibility(View.INVISIBLE);
				activity.pathBar1.setVisibility(View.VISIBLE);
				activity.pathBar2.setVisibility(View.INVISIBLE);
			} else {
				activity.actionButton.setVisibility(View.INVISIBLE);
				activity.pathBar2.setVisibility(View.INVISIBLE);
				activity.pathBar1.setVisibility(View.VISIBLE);
			}
			if (activity.selectedView != null) {
				activity.selectedView.setBackgroundColor(activity
						.getResources()
						.getColor(R.color.check_box));
			}
			activity.selectedView = clickedView;
			// isMoveMode set here means an item is selected, which the toolbar's cut, copy, delete
			// and rename buttons require.
			activity.isMoveMode = true;

			activity.selectedPath = (String) activity.fileList
					.get(position);
			activity.selectedName = activity
					.names[position];
			FilesActivity.selectedIndex = position;
			activity.selectedView
					.setBackgroundColor(activity
							.getResources()
							.getColor(R.color.itemlongclick));
		}
		return true;
	}
}
