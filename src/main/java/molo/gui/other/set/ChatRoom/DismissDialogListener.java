/*
 * Cancel action for the confirm popup; it only closes the activity's shared dialog and leaves
 * settings unchanged.
 */
package molo.gui.other.set.ChatRoom;

import android.view.View;

final class DismissDialogListener implements View.OnClickListener {
	final ChatRoomSetActivity activity;
	DismissDialogListener(ChatRoomSetActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View view){
		activity.dialog.dismiss();
	}
}
