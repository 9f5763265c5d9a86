/*
 * Closes the shared delete confirmation dialog and leaves the sticker list unchanged.
 */
package molo.emotion;

import android.view.View;

final class CancelDeleteClickListener implements View.OnClickListener {
	DeleteConfirmClickListener deleteListener;
	CancelDeleteClickListener(DeleteConfirmClickListener d){
		deleteListener=d;
	}
	@Override
	public void onClick(View v) {
		// This is the same dialog that DeleteConfirmClickListener filled and showed.
		deleteListener.editAdapter.activity.dialog.dismiss();
	}
}
