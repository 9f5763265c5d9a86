/*
 * Shows the AlarmPanel built in onCreate as the shared dialog's content, replacing any earlier
 * content such as the delete confirmation.
 */
package molo.gui.other.set.ChatRoom;

import android.view.View;

final class ShowTextSizeDialogListener implements View.OnClickListener {
	final ChatRoomSetActivity activity;
	ShowTextSizeDialogListener(ChatRoomSetActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View view){
		activity.dialog.setContentView(activity.dialogViewBuilder.getPanel());
		activity.dialog.show();
	}
}
