/*
 * OK action of the delete-history confirmation: it calls chatManager.requestRoomList() on the
 * shared model, then closes the activity's shared dialog.
 */
package molo.gui.other.set.ChatRoom;

import android.view.View;

import molo.appr.OfflineService;

final class ClearHistoryConfirmListener implements View.OnClickListener {
	final ChatRoomSetActivity activity;
	ClearHistoryConfirmListener(ChatRoomSetActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View view){
		OfflineService.getModel().chatManager.requestRoomList();
		activity.dialog.dismiss();
	}
}
