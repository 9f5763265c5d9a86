package molo.main.chat;

import android.view.View;

import molo.appr.OfflineService;

/**
 * Confirms the deletion in the shared popup: it resets the selected room through the chat manager,
 * shows the fragment's loading state and then closes the dialog.
 */
final class ConfirmDeleteListener implements View.OnClickListener {

	final DeleteDialogClickListener dialogListener;
	
	ConfirmDeleteListener(DeleteDialogClickListener listener) {
		this.dialogListener = listener;
	}
	
	@Override
	public final void onClick(View v)
	{
		// delete room
		OfflineService.instance.getModel().chatManager.resetRoom(
				dialogListener.fragment.selectedRoom.getChatRoomID());
		
		dialogListener.fragment.fragment.showLoading();
		dialogListener.fragment.fragment.dialog.dismiss();
	}
}
