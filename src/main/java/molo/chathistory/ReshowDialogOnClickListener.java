/*
 * Shows the friend detail dialog again when the phone call confirmation is cancelled, since
 * PhoneCallOnClickListener dismissed it first.
 */
package molo.chathistory;

import android.content.DialogInterface;

final class ReshowDialogOnClickListener implements DialogInterface.OnClickListener {


	final PhoneCallOnClickListener parent;

	ReshowDialogOnClickListener(final PhoneCallOnClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		parent.owner.dialog.show();
	}
}
