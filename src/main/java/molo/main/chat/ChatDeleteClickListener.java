/*
 * Handles a tap on a row's delete button by asking, in an alert dialog, whether to delete that
 * room's chat records.
 */
package molo.main.chat;

import android.app.AlertDialog;
import android.view.View;

import molo.appr.OfflineService;
import molo.appr.R;

final class ChatDeleteClickListener implements View.OnClickListener {

	final ChatListAdapter fragment;
	
	ChatDeleteClickListener(ChatListAdapter roomListAdapter)
	{
		fragment = roomListAdapter;
	}
	
	@Override
	public final void onClick(View v)
	{
		ChatItemHolder holder = (ChatItemHolder)v.getTag();
		// The view's tag must be the row's ChatItemHolder; storing its room in selectedRoom tells
		// the OK handler which room to act on.
		fragment.selectedRoom = holder.room;
		
		AlertDialog.Builder cfm = new AlertDialog.Builder(fragment.activity);
		cfm.setCancelable(false);
		cfm.setMessage(String.format(
				OfflineService.instance.getString(R.string.ask_Delete_Chat_Records),
				holder.nickname.getText()));
		// Cancel sits on the positive button with no listener, so it only closes the dialog; OK
		// sits on the negative button and runs the adapter's menuClickListener.
		cfm.setPositiveButton(OfflineService.instance.getString(R.string.cancel), null);
		cfm.setNegativeButton(OfflineService.instance.getString(R.string.OK), fragment.menuClickListener);
		
		cfm.show();
	}
}
