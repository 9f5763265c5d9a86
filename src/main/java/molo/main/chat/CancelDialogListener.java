/*
 * Closes the shared delete confirmation dialog without deleting anything, reaching it through the
 * delete listener's list adapter and that adapter's fragment.
 */
package molo.main.chat;

import android.view.View;

final class CancelDialogListener implements View.OnClickListener {

	final DeleteDialogClickListener dialogListener;
	
	CancelDialogListener(DeleteDialogClickListener listener) {
		this.dialogListener = listener;
	}
	
	@Override
	public final void onClick(View v)
	{
		dialogListener.fragment.fragment.dialog.dismiss();
	}
}
