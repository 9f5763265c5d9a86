/*
 * Opens the photo picker screen from the photo paste grid's add cell, asking for a result with
 * request code 12 and passing extra Type 0.
 */
package molo.emotion;

import android.content.Intent;
import android.view.View;

import molo.molophotobrowse.photo.PhotoListActivity;

final class AddPhotoAdapterClickListener implements View.OnClickListener {
	PhotoPasteAdapter adapter;
	AddPhotoAdapterClickListener(PhotoPasteAdapter a){
		adapter=a;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.activity,
				PhotoListActivity.class);
		intent.putExtra("Type", 0);

		// The picked photos come back to the adapter's hosting activity, which handles request
		// code 12.
		adapter.activity.startActivityForResult(intent, 12);
	}
}
