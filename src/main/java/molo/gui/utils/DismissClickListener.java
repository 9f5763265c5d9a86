/*
 * Confirm-button handler that forwards every click to the owning panel's host by calling
 * dialogDissmiss.
 */
package molo.gui.utils;

import android.view.View;

final class DismissClickListener implements View.OnClickListener
{
	final AlertDialogPanel owner;

	DismissClickListener(AlertDialogPanel panel)
	{
		owner = panel;
	}

	@Override
	public final void onClick(View view)
	{
		owner.dialogHost.dialogDissmiss();
	}
}
