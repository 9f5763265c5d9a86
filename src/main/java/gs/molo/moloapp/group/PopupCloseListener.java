/*
 * Closes the friend popup: a tap clears the host's cached avatar bitmap and dismisses its dialog,
 * and does nothing else.
 */
package gs.molo.moloapp.group;

import android.view.View;

final class PopupCloseListener implements View.OnClickListener {
	final GroupPageHost popup;

	PopupCloseListener(GroupPageHost paramFriendActionPopup) {
		this.popup = paramFriendActionPopup;
	}

	public final void onClick(View paramView) {
		this.popup.avatarBitmap = null;
		this.popup.dialog.dismiss();
	}
}
