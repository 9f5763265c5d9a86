/*
 * Toggles the paste panel's edit mode and commits pending deletions when leaving it.
 */
package molo.emotion;

import android.view.View;

final class PanelToggleClickListener implements View.OnClickListener {
	PhotoPastePanel panel;
	PanelToggleClickListener(PhotoPastePanel p){
		panel=p;
	}
	@Override
	public void onClick(View v) {
		if(panel.editing)
			panel.adapter.commitDeletion();
		// Passing the current flag flips the mode: true means leave edit mode and false means
		// enter it.
		panel.setEditMode(panel.editing);		
	}	
}
