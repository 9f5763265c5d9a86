/*
 * Clears the folder selection: it reports mode 1 with -1 to the activity, resets the adapter's
 * checked position and path, and redraws the list.
 */
package molo.chathistory;

import android.view.View;

final class ClearSelectionClickListener implements View.OnClickListener {
	ClearSelectionClickListener(ChatMediaStoreFilesActivity act) {
		this.activity = act;
	}

	final ChatMediaStoreFilesActivity activity;

	@Override
	public void onClick(View v) {
		activity.updateSelection(1, -1);
		activity.fileAdapter.checkedPosition = -1;
		activity.fileAdapter.checkedPath = "";
		activity.fileAdapter.notifyDataSetChanged();
	}
}
