package molo.main.chat;

import android.content.DialogInterface;

import molo.appr.OfflineService;

/**
 * Clears every message of the adapter's selected room through the chat manager and shows the
 * loading state; the button index is ignored.
 */
final class DeleteRoomConfirmListener implements DialogInterface.OnClickListener {

	final ChatListAdapter fragment;
	
	DeleteRoomConfirmListener(ChatListAdapter roomListAdapter) {
		fragment = roomListAdapter;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// delete record: delete messages which belongs to this room
		OfflineService.instance.getModel().chatManager.clearRoomMessages(
				fragment.selectedRoom.getChatRoomID());
		fragment.fragment.showLoading();
	}
}
