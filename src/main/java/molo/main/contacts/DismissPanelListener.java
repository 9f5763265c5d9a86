/*
 * Close-button handler that clears the panel's face bitmap and dismisses its dialog, with no other
 * action.
 */
package molo.main.contacts;

import android.view.View;

final class DismissPanelListener implements android.view.View.OnClickListener {
	final FriendPanel panel;
	
	DismissPanelListener(FriendPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View v) {
		panel.faceBitmap = null;
		panel.dialog.dismiss();
	}
}
