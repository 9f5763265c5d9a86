package molo.main.chat;

import android.content.DialogInterface;
import android.content.Intent;

import gs.molo.moloapp.controller.MessageController;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.chathistory.ChatHistoryActivity;
import molo.gui.utils.ConfirmPopup;

/**
 * Handles the choice made in a room's item menu: item 0 opens the room's chat history, and item 1
 * swaps the fragment's shared dialog content for a delete confirmation popup.
 */
final class DeleteDialogClickListener implements DialogInterface.OnClickListener {

	final ChatListAdapter fragment;
	final ChatItemHolder holder;
	
	DeleteDialogClickListener(ChatListAdapter fragment, ChatItemHolder holder) {
		this.fragment = fragment;
		this.holder = holder;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// Nothing happens unless a room has been selected; any other item index only lets the menu
		// close.
		if(fragment.selectedRoom != null)
		{
			switch(which)
			{
			case 0: // open the chat history
				// The notice is sent for the holder's room before the history activity opens for a
				// result with request code 3.
				MessageController.sendNotice(holder.room.getChatRoomID());
				Intent intent = new Intent();
				intent.setClass(fragment.activity, ChatHistoryActivity.class);
		    	intent.putExtra("roomid", holder.room.getChatRoomID());
		    	intent.putExtra("Title", fragment.roomTitle);
		    	fragment.activity.startActivityForResult(intent, 3);
				break;
				
			case 1: // delete room
				// The popup's cancel and OK buttons get listeners that keep a reference back to
				// this listener, so they can reach the adapter and its dialog.
				fragment.fragment.viewHelper = new ConfirmPopup(fragment.activity,
						OfflineService.instance.getString(R.string.cancel),
						new CancelDialogListener(this),
						OfflineService.instance.getString(R.string.OK),
						new ConfirmDeleteListener(this));
				
				fragment.fragment.viewHelper.setMessage(String.format(
						OfflineService.instance.getString(R.string.ask_Delete_Chat_Records),
						holder.nickname.getText()));
				
				fragment.fragment.dialog.setContentView(fragment.fragment.viewHelper.getPanel());
				fragment.fragment.dialog.setCancelable(false);
				fragment.fragment.dialog.show();
				break;
				
			default: // close
				break;
			}
		}
	}
}
