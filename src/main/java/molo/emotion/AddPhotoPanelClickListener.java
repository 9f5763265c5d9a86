/*
 * Opens the photo picker from the panel's large add icon shown when no pastes exist, asking for a
 * result with request code 12 and Type 0.
 */
package molo.emotion;

import android.content.Intent;
import android.view.View;

import molo.molophotobrowse.photo.PhotoListActivity;

final class AddPhotoPanelClickListener implements View.OnClickListener {
	PhotoPastePanel panel;
	AddPhotoPanelClickListener(PhotoPastePanel p){
		panel=p;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(panel.chatActivity, PhotoListActivity.class);
		intent.putExtra("Type", 0);
		
		// The result is delivered to the chat history activity that owns the panel.
		panel.chatActivity.startActivityForResult(intent, 12);
	}
}
