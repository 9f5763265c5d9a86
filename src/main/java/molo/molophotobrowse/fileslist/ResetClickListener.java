/*
 * Dialog handler that hides the progress layout and refreshes the list, returning the screen to
 * its plain listing.
 */
package molo.molophotobrowse.fileslist;

import android.content.DialogInterface;
import android.view.View;

final class ResetClickListener implements
		DialogInterface.OnClickListener {
	final FilesActivity activity;

	ResetClickListener(FilesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface p1, int p2) {
		activity.progressLayout.setVisibility(View.INVISIBLE);
		activity.refreshList();
	}
}
