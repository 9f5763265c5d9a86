/*
 * Closes the friend detail dialog and does nothing else.
 */
package molo.chathistory;

import android.view.View;

final class DismissOnClickListener implements View.OnClickListener {

	final FriendDetailPanel owner;

	DismissOnClickListener(final FriendDetailPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(final View v) {
		owner.dialog.dismiss();
	}
}
