/*
 * Send button of the image preview: it returns the previewed path in the "path" extra with result
 * code 1 and closes the preview.
 */
package molo.molophotobrowse.fileslist;

import android.content.Intent;
import android.view.View;

final class FilePhotoConfirmListener implements View.OnClickListener {

	final FilePhotoActivity activity;
	
	FilePhotoConfirmListener(final FilePhotoActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View view) {
		Intent it = new Intent();
		it.putExtra("path", activity.path);
		activity.setResult(1,it);
		activity.finish();		
	}

}
